// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import galmetro.workflow.core.util.CollectionUtil;

public class ProcessDefinition {
    private final String name;
    private final ActivityDefinition initialActivity;
    private final List<ParameterDefinition> parameters = new ArrayList<>();

    /**
     * The System definitions are added here, as the engine's parser adds them; parameters holds
     * only the scheme's own.
     */
    public ProcessDefinition(String name, ActivityDefinition initialActivity, Collection<ParameterDefinition> parameters) {
        this.name = name;
        this.initialActivity = initialActivity;
        this.parameters.addAll(DefaultDefinitions.SYSTEM_PARAMETERS);
        this.parameters.addAll(parameters);
    }

    public String getName() {
        return name;
    }

    public ActivityDefinition getInitialActivity() {
        return initialActivity;
    }

    public List<ParameterDefinition> getParameters() {
        return parameters;
    }

    public Collection<ParameterDefinition> getPersistenceParameters() {
        return CollectionUtil.where(parameters, new CollectionUtil.ItemCondition<ParameterDefinition>() {
            public boolean check(final ParameterDefinition p) {
                return p.getPurpose() == ParameterPurpose.Persistence;
            }
        });
    }
}
