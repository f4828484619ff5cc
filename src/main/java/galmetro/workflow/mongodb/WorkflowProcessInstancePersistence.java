/*
 * Name and text value of one persisted process parameter, which Morphia stores as a sub-document
 * inside its owning record rather than in a collection of its own.
 */
package galmetro.workflow.mongodb;

import org.mongodb.morphia.annotations.Embedded;

@Embedded
public class WorkflowProcessInstancePersistence {
    private String parameterName;
    private String value;

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
