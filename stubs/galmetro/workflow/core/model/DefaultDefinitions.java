// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DefaultDefinitions {
    /**
     * Every System definition below, which ProcessDefinition adds to each scheme.
     */
    static final List<ParameterDefinition> SYSTEM_PARAMETERS = new ArrayList<>();

    public static final ParameterDefinition PARAMETER_PROCESS_ID = system("ProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE = system("PreviousState", String.class);
    public static final ParameterDefinition PARAMETER_CURRENT_STATE = system("CurrentState", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE_FOR_DIRECT = system("PreviousStateForDirect", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_STATE_FOR_REVERSE = system("PreviousStateForReverse", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY = system("PreviousActivity", String.class);
    public static final ParameterDefinition PARAMETER_CURRENT_ACTIVITY = system("CurrentActivity", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT = system("PreviousActivityForDirect", String.class);
    public static final ParameterDefinition PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE = system("PreviousActivityForReverse", String.class);
    public static final ParameterDefinition PARAMETER_SCHEME_CODE = system("SchemeCode", String.class);
    public static final ParameterDefinition PARAMETER_SCHEME_ID = system("SchemeId", UUID.class);
    public static final ParameterDefinition PARAMETER_IS_PRE_EXECUTION = system("IsPreExecution", Boolean.class);
    public static final ParameterDefinition PARAMETER_PARENT_PROCESS_ID = system("ParentProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_ROOT_PROCESS_ID = system("RootProcessId", UUID.class);
    public static final ParameterDefinition PARAMETER_IDENTITY_ID = ParameterDefinition.create("IdentityId", String.class, ParameterPurpose.Temporary);
    public static final ParameterDefinition PARAMETER_IMPERSONATED_IDENTITY_ID = ParameterDefinition.create("ImpersonatedIdentityId", String.class, ParameterPurpose.Temporary);

    private DefaultDefinitions() {
    }

    private static ParameterDefinition system(String name, Class<?> type) {
        final ParameterDefinition definition = ParameterDefinition.create(name, type, ParameterPurpose.System);
        SYSTEM_PARAMETERS.add(definition);
        return definition;
    }
}
