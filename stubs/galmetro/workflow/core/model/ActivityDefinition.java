// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

public class ActivityDefinition {
    private final String name;
    private final String state;
    private final boolean finalActivity;

    public ActivityDefinition(String name, String state, boolean finalActivity) {
        this.name = name;
        this.state = state;
        this.finalActivity = finalActivity;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public boolean isFinalActivity() {
        return finalActivity;
    }
}
