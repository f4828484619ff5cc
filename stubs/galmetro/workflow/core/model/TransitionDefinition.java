// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

public class TransitionDefinition {
    private final ActivityDefinition from;
    private final ActivityDefinition to;
    private final TransitionClassifier classifier;

    public TransitionDefinition(ActivityDefinition from, ActivityDefinition to, TransitionClassifier classifier) {
        this.from = from;
        this.to = to;
        this.classifier = classifier;
    }

    public ActivityDefinition getFrom() {
        return from;
    }

    public ActivityDefinition getTo() {
        return to;
    }

    public TransitionClassifier getClassifier() {
        return classifier;
    }
}
