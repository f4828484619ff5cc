// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ProcessInstance {
    private final UUID processId;
    private UUID schemeId;
    private final ProcessDefinition processScheme;
    private final UUID rootProcessId;
    private final UUID parentProcessId;
    private String currentCommand;
    private String executedTimer;
    private final List<ParameterDefinitionWithValue> processParameters = new ArrayList<>();

    public ProcessInstance(UUID processId, UUID schemeId, ProcessDefinition processScheme, UUID rootProcessId, UUID parentProcessId) {
        this.processId = processId;
        this.schemeId = schemeId;
        this.processScheme = processScheme;
        this.rootProcessId = rootProcessId;
        this.parentProcessId = parentProcessId;
    }

    public UUID getProcessId() {
        return processId;
    }

    public UUID getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(UUID schemeId) {
        this.schemeId = schemeId;
    }

    public ProcessDefinition getProcessScheme() {
        return processScheme;
    }

    public UUID getRootProcessId() {
        return rootProcessId;
    }

    public UUID getParentProcessId() {
        return parentProcessId;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    public void setCurrentCommand(String currentCommand) {
        this.currentCommand = currentCommand;
    }

    public String getExecutedTimer() {
        return executedTimer;
    }

    public void setExecutedTimer(String executedTimer) {
        this.executedTimer = executedTimer;
    }

    public Collection<ParameterDefinitionWithValue> getProcessParameters() {
        return processParameters;
    }

    public ParameterDefinitionWithValue getParameter(ParameterDefinition definition) {
        for (ParameterDefinitionWithValue parameter : processParameters) {
            if (parameter.getName().equals(definition.getName())) {
                return parameter;
            }
        }
        return null;
    }

    /**
     * A parameter replaces the one of the same name.
     */
    public void addParameters(Collection<ParameterDefinitionWithValue> parameters) {
        for (ParameterDefinitionWithValue parameter : parameters) {
            processParameters.remove(getParameter(parameter));
            processParameters.add(parameter);
        }
    }
}
