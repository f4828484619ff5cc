/*
 * Morphia entity holding a process's status as an int code with a lock UUID, kept in its own
 * collection apart from the process record; the test finds a stored process with no status until
 * one is set.
 */
package galmetro.workflow.mongodb;

import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowProcessInstanceStatus {
    @Id
    private UUID id;
    private UUID lock;
    private int status;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setLock(UUID lock) {
        this.lock = lock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
