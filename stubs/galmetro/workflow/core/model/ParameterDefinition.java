// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

public class ParameterDefinition {
    protected String name;
    protected Class<?> type;
    protected ParameterPurpose purpose;

    public static ParameterDefinition create(String name, Class<?> type, ParameterPurpose purpose) {
        final ParameterDefinition definition = new ParameterDefinition();
        definition.name = name;
        definition.type = type;
        definition.purpose = purpose;
        return definition;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public ParameterPurpose getPurpose() {
        return purpose;
    }
}
