// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.provider;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.SchemeDefinition;
import galmetro.workflow.core.model.TransitionDefinition;
import galmetro.workflow.core.persistence.ErrorLevel;
import galmetro.workflow.core.persistence.ProcessStatus;
import galmetro.workflow.core.runtime.ProcessHistoryItem;
import galmetro.workflow.core.runtime.TimerToExecute;
import galmetro.workflow.core.runtime.WorkflowRuntime;

import org.w3c.dom.Document;

public interface WorkflowDocumentProvider {
    void init(WorkflowRuntime runtime);

    void initializeProcess(ProcessInstance processInstance);

    void bindProcessToNewScheme(ProcessInstance processInstance) throws ProcessNotFoundException;

    void bindProcessToNewScheme(ProcessInstance processInstance, boolean resetIsDeterminingParametersChanged) throws ProcessNotFoundException;

    void fillProcessParameters(ProcessInstance processInstance);

    void fillPersistedProcessParameters(ProcessInstance processInstance);

    void fillSystemProcessParameters(ProcessInstance processInstance);

    void savePersistenceParameters(ProcessInstance processInstance);

    void setWorkflowInitialized(ProcessInstance processInstance);

    void setWorkflowIdled(ProcessInstance processInstance);

    void setWorkflowRunning(ProcessInstance processInstance);

    void setWorkflowFinalized(ProcessInstance processInstance);

    void setWorkflowTerminated(ProcessInstance processInstance, ErrorLevel level, String errorMessage);

    void resetWorkflowRunning();

    void updatePersistenceState(ProcessInstance processInstance, TransitionDefinition transition);

    boolean isProcessExists(UUID processId);

    ProcessStatus getInstanceStatus(UUID processId);

    void deleteProcess(UUID[] processIds);

    <T> void saveGlobalParameter(String type, String name, T value);

    <T> T loadGlobalParameter(String type, String name, Class<T> cls);

    <T> T loadGlobalParameter(String type, String name, TypeReference<T> typeReference);

    <T> Collection<T> loadGlobalParameters(String type, Class<T> cls);

    void deleteGlobalParameters(String type);

    void deleteGlobalParameters(String type, String name);

    void deleteProcess(UUID processId);

    void registerTimer(UUID processId, String name, Date nextExecutionDateTime, boolean notOverrideIfExists);

    void clearTimers(UUID processId, Collection<String> timersIgnoreList);

    void clearTimersIgnore();

    void clearTimerIgnore(UUID timerId);

    void clearTimer(UUID timerId);

    Date getCloseExecutionDateTime();

    List<TimerToExecute> getTimersToExecute();

    List<ProcessHistoryItem> getProcessHistory(UUID processId);

    SchemeDefinition<Document> getProcessSchemeByProcessId(UUID processId);

    SchemeDefinition<Document> getProcessSchemeBySchemeId(UUID schemeId);

    SchemeDefinition<Document> getProcessSchemeWithParameters(String schemeCode, String definingParameters, UUID rootSchemeId, boolean ignoreObsolete);

    void setSchemeIsObsolete(String schemeCode, Map<String, Object> parameters);

    void setSchemeIsObsolete(String schemeCode);

    void saveScheme(SchemeDefinition<Document> scheme);

    void saveScheme(String schemeCode, String scheme);

    Document getScheme(String code);

    Document generate(String schemeCode, UUID schemeId, Map<String, Object> parameters);
}
