/*
 * Morphia entity for one named timer of a process: the process id, the timer name, the next time
 * it is due, and an ignore flag that can be set but not read back through this class.
 */
package galmetro.workflow.mongodb;

import java.util.Date;
import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowProcessTimer {
    @Id
    private UUID id;
    private UUID processId;
    private String name;
    private Date nextExecutionDateTime;
    /**
     * The test shows a due timer handed out once by getTimersToExecute and not again until
     * clearTimerIgnore or clearTimersIgnore runs.
     */
    private boolean ignore;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getProcessId() {
        return processId;
    }

    public void setProcessId(UUID processId) {
        this.processId = processId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getNextExecutionDateTime() {
        return nextExecutionDateTime;
    }

    public void setNextExecutionDateTime(Date nextExecutionDateTime) {
        this.nextExecutionDateTime = nextExecutionDateTime;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }
}
