// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

public class ParameterDefinitionWithValue extends ParameterDefinition {
    private Object value;

    public static ParameterDefinitionWithValue create(ParameterDefinition definition, Object value) {
        final ParameterDefinitionWithValue parameter = new ParameterDefinitionWithValue();
        parameter.setParameterDefinition(definition);
        parameter.setValue(value);
        return parameter;
    }

    public void setParameterDefinition(ParameterDefinition definition) {
        this.name = definition.getName();
        this.type = definition.getType();
        this.purpose = definition.getPurpose();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
