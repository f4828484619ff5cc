/*
 * Morphia entity for one process instance, stored as one document keyed by the process id. It
 * records the scheme the process runs on, its current activity and state, several pairs of
 * previous activity and state names, its root and parent process ids, a flag for changed
 * determining parameters, and its persisted parameters as an embedded list. The test fetches this
 * record with the process id as key, edits it and saves it straight through the datastore.
 */
package galmetro.workflow.mongodb;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.mongodb.morphia.annotations.Entity;
import org.mongodb.morphia.annotations.Id;

@Entity
public class WorkflowProcessInstance {
    @Id
    private UUID id;
    /**
     * The test sees getProcessSchemeByProcessId return the scheme whose id the process was created
     * with.
     */
    private UUID schemeId;
    private String activityName;
    private String stateName;
    /**
     * Activity and state names are plain strings with no link to a scheme, so renaming an activity
     * in a scheme leaves values already stored here unchanged.
     */
    private String previousActivity;
    private String previousState;
    private String previousActivityForDirect;
    private String previousStateForDirect;
    private String previousActivityForReverse;
    private String previousStateForReverse;
    /**
     * Both ids are nullable UUIDs; the test builds processes whose root is their own id and whose
     * parent is null.
     */
    private UUID rootProcessId;
    private UUID parentProcessId;
    /**
     * The test sets this flag directly on the stored record and sees getProcessSchemeByProcessId
     * report it until bindProcessToNewScheme is called with true.
     */
    private boolean determiningParametersChanged;
    // Morphia stores no empty list; a record read back without one keeps this empty list, so that
    // savePersistenceParameters can add to it.
    private List<WorkflowProcessInstancePersistence> persistence = new ArrayList<>();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(UUID schemeId) {
        this.schemeId = schemeId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getPreviousActivity() {
        return previousActivity;
    }

    public void setPreviousActivity(String previousActivity) {
        this.previousActivity = previousActivity;
    }

    public String getPreviousState() {
        return previousState;
    }

    public void setPreviousState(String previousState) {
        this.previousState = previousState;
    }

    public String getPreviousActivityForDirect() {
        return previousActivityForDirect;
    }

    public void setPreviousActivityForDirect(String previousActivityForDirect) {
        this.previousActivityForDirect = previousActivityForDirect;
    }

    public String getPreviousStateForDirect() {
        return previousStateForDirect;
    }

    public void setPreviousStateForDirect(String previousStateForDirect) {
        this.previousStateForDirect = previousStateForDirect;
    }

    public String getPreviousActivityForReverse() {
        return previousActivityForReverse;
    }

    public void setPreviousActivityForReverse(String previousActivityForReverse) {
        this.previousActivityForReverse = previousActivityForReverse;
    }

    public String getPreviousStateForReverse() {
        return previousStateForReverse;
    }

    public void setPreviousStateForReverse(String previousStateForReverse) {
        this.previousStateForReverse = previousStateForReverse;
    }

    public UUID getRootProcessId() {
        return rootProcessId;
    }

    public void setRootProcessId(UUID rootProcessId) {
        this.rootProcessId = rootProcessId;
    }

    public UUID getParentProcessId() {
        return parentProcessId;
    }

    public void setParentProcessId(UUID parentProcessId) {
        this.parentProcessId = parentProcessId;
    }

    public boolean isDeterminingParametersChanged() {
        return determiningParametersChanged;
    }

    public void setDeterminingParametersChanged(boolean determiningParametersChanged) {
        this.determiningParametersChanged = determiningParametersChanged;
    }

    public List<WorkflowProcessInstancePersistence> getPersistence() {
        return persistence;
    }

    public void setPersistence(List<WorkflowProcessInstancePersistence> persistence) {
        this.persistence = persistence;
    }
}
