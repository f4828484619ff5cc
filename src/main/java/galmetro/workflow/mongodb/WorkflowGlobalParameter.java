/*
 * Morphia entity for one global parameter: a UUID id plus type, name and value strings, so
 * anything richer than text has to be turned into a string before it can be stored in value.
 */
package galmetro.workflow.mongodb;

import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowGlobalParameter {
    @Id
    private UUID id;
    private String type;
    private String name;
    private String value;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
