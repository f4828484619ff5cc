/*
 * Morphia entity for one history record of a process transition: the process id, actor and
 * executor identities, the activity and state left and entered, the classifier as text, the time,
 * the trigger name and a finalised flag. The test reads these back as ProcessHistoryItem objects,
 * one per transition, and relies on no particular order among them.
 */
package galmetro.workflow.mongodb;

import java.util.Date;
import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowProcessTransitionHistory {
    @Id
    private UUID id;
    /**
     * Several records share one processId, one per transition; after deleteProcess the test finds
     * none left for that id.
     */
    private UUID processId;
    private String actorIdentityId;
    private String executorIdentityId;
    private String fromActivityName;
    private String fromStateName;
    private String toActivityName;
    private String toStateName;
    /**
     * Kept as text; the test reads it back as a TransitionClassifier value such as Direct.
     */
    private String transitionClassifier;
    /**
     * A java.util.Date, which MongoDB stores as a BSON date with millisecond precision.
     */
    private Date transitionTime;
    /**
     * In the test this holds the executed timer's name when a timer was set, and the current
     * command otherwise.
     */
    private String triggerName;
    private boolean finalised;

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

    public String getActorIdentityId() {
        return actorIdentityId;
    }

    public void setActorIdentityId(String actorIdentityId) {
        this.actorIdentityId = actorIdentityId;
    }

    public String getExecutorIdentityId() {
        return executorIdentityId;
    }

    public void setExecutorIdentityId(String executorIdentityId) {
        this.executorIdentityId = executorIdentityId;
    }

    public String getFromActivityName() {
        return fromActivityName;
    }

    public void setFromActivityName(String fromActivityName) {
        this.fromActivityName = fromActivityName;
    }

    public String getFromStateName() {
        return fromStateName;
    }

    public void setFromStateName(String fromStateName) {
        this.fromStateName = fromStateName;
    }

    public String getToActivityName() {
        return toActivityName;
    }

    public void setToActivityName(String toActivityName) {
        this.toActivityName = toActivityName;
    }

    public String getToStateName() {
        return toStateName;
    }

    public void setToStateName(String toStateName) {
        this.toStateName = toStateName;
    }

    public String getTransitionClassifier() {
        return transitionClassifier;
    }

    public void setTransitionClassifier(String transitionClassifier) {
        this.transitionClassifier = transitionClassifier;
    }

    public Date getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Date transitionTime) {
        this.transitionTime = transitionTime;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public boolean isFinalised() {
        return finalised;
    }

    public void setFinalised(boolean finalised) {
        this.finalised = finalised;
    }
}
