// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.runtime;

import java.util.Date;
import java.util.UUID;

import galmetro.workflow.core.model.TransitionClassifier;

public class ProcessHistoryItem {
    private String actorIdentityId;
    private String executorIdentityId;
    private String fromActivityName;
    private String fromStateName;
    private boolean finalised;
    private UUID processId;
    private String toActivityName;
    private String toStateName;
    private TransitionClassifier transitionClassifier;
    private Date transitionTime;
    private String triggerName;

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

    public void setFromStateName(String fromStateName) {
        this.fromStateName = fromStateName;
    }

    public boolean isFinalised() {
        return finalised;
    }

    public void setFinalised(boolean finalised) {
        this.finalised = finalised;
    }

    public void setProcessId(UUID processId) {
        this.processId = processId;
    }

    public String getToActivityName() {
        return toActivityName;
    }

    public void setToActivityName(String toActivityName) {
        this.toActivityName = toActivityName;
    }

    public void setToStateName(String toStateName) {
        this.toStateName = toStateName;
    }

    public TransitionClassifier getTransitionClassifier() {
        return transitionClassifier;
    }

    public void setTransitionClassifier(TransitionClassifier transitionClassifier) {
        this.transitionClassifier = transitionClassifier;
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
}
