/*
 * Stores workflow engine state in MongoDB through a Morphia datastore: process records, their
 * status and lock, persisted parameter values, transition history, timers, global parameters and
 * scheme documents. Most methods load an entity by id or by field values, change it, save it back,
 * and rethrow MongoException as WorkflowPersistenceException. Process records hold the current and
 * previous activity and state; updatePersistenceState writes them and getSystemProcessParameters
 * reads them back as system parameters. Timers follow a poll cycle: registerTimer creates them,
 * getTimersToExecute marks due ones as ignored, and clearTimer or clearTimerIgnore ends or
 * releases them. init must run before any method that reads the runtime clock.
 */
package galmetro.workflow.mongodb;

import com.fasterxml.jackson.core.type.TypeReference;
import com.mongodb.MongoClient;
import com.mongodb.MongoException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import galmetro.workflow.core.DefiningParametersSerializer;
import galmetro.workflow.core.HashHelper;
import galmetro.workflow.core.fault.ImpossibleToSetStatusException;
import galmetro.workflow.core.fault.ProcessAlreadyExistsException;
import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.fault.SchemeAlreadyExistsException;
import galmetro.workflow.core.fault.SchemeLocation;
import galmetro.workflow.core.fault.SchemeNotFoundException;
import galmetro.workflow.core.fault.StatusNotDefinedException;
import galmetro.workflow.core.fault.WorkflowPersistenceException;
import galmetro.workflow.core.model.DefaultDefinitions;
import galmetro.workflow.core.model.ParameterDefinition;
import galmetro.workflow.core.model.ParameterDefinitionWithValue;
import galmetro.workflow.core.model.ParameterPurpose;
import galmetro.workflow.core.model.ProcessDefinition;
import galmetro.workflow.core.model.ProcessInstance;
import galmetro.workflow.core.model.SchemeDefinition;
import galmetro.workflow.core.model.TransitionClassifier;
import galmetro.workflow.core.model.TransitionDefinition;
import galmetro.workflow.core.model.UnknownParameterType;
import galmetro.workflow.core.persistence.ErrorLevel;
import galmetro.workflow.core.persistence.ProcessStatus;
import galmetro.workflow.core.provider.WorkflowDocumentProvider;
import galmetro.workflow.core.runtime.ParametersSerializer;
import galmetro.workflow.core.runtime.ProcessHistoryItem;
import galmetro.workflow.core.runtime.TimerToExecute;
import galmetro.workflow.core.runtime.WorkflowRuntime;
import galmetro.workflow.core.util.CollectionUtil;
import galmetro.workflow.core.util.DocumentUtil;
import galmetro.workflow.core.util.JsonConvert;
import galmetro.workflow.core.util.StringUtil;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;
import org.mongodb.morphia.UpdateOptions;
import org.mongodb.morphia.query.Criteria;
import org.mongodb.morphia.query.Query;
import org.mongodb.morphia.query.Sort;
import org.mongodb.morphia.query.UpdateOperations;
import org.w3c.dom.Document;

public class MongoDbProvider implements WorkflowDocumentProvider {
    /**
     * Created once in the constructor and used by every persistence call in the class;
     * getDatastore returns this same instance.
     */
    private final Datastore datastore;
    /**
     * Set by init and read only for getRuntimeDateTimeNow in updatePersistenceState and
     * getTimersToExecute. Those two methods throw a NullPointerException if init has not been
     * called first.
     */
    private WorkflowRuntime runtime;

    /**
     * Maps the entity classes of this package, such as WorkflowProcessInstance and
     * WorkflowProcessTimer, so Morphia can store them, then binds a datastore to the named
     * database on the given client.
     */
    public MongoDbProvider(MongoClient mongoClient, String databaseName) {
        final Morphia morphia = new Morphia();
        morphia.mapPackage("galmetro.workflow.mongodb");
        this.datastore = morphia.createDatastore(mongoClient, databaseName);
        // Creates the indexes declared on the mapped entity classes. This runs once for each
        // provider instance that is built.
        this.datastore.ensureIndexes();
    }

    @Override
    public void init(WorkflowRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Throws ProcessAlreadyExistsException if a record with the same process id exists. Otherwise
     * it writes a new record placed at the scheme's initial activity and that activity's state.
     * Only the process record is created here; the status record comes from
     * setWorkflowInitialized.
     */
    @Override
    public void initializeProcess(ProcessInstance processInstance) {
        try {
            final WorkflowProcessInstance oldProcess = datastore.get(WorkflowProcessInstance.class, processInstance.getProcessId());
            if (oldProcess != null) {
                throw new ProcessAlreadyExistsException(processInstance.getProcessId());
            }

            final WorkflowProcessInstance newProcess = new WorkflowProcessInstance();
            newProcess.setId(processInstance.getProcessId());
            newProcess.setSchemeId(processInstance.getSchemeId());
            newProcess.setActivityName(processInstance.getProcessScheme().getInitialActivity().getName());
            newProcess.setStateName(processInstance.getProcessScheme().getInitialActivity().getState());
            newProcess.setRootProcessId(processInstance.getRootProcessId());
            newProcess.setParentProcessId(processInstance.getParentProcessId());
            // An empty list, not null, is needed: savePersistenceParameters and
            // getPersistedProcessParameters skip a process whose list is null, so without it no
            // parameter could ever be persisted.
            newProcess.setPersistence(new ArrayList<WorkflowProcessInstancePersistence>());

            datastore.save(newProcess);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Passes false, so the stored determining-parameters-changed flag is left as it is.
     */
    @Override
    public void bindProcessToNewScheme(ProcessInstance processInstance) throws ProcessNotFoundException {
        bindProcessToNewScheme(processInstance, false);
    }

    /**
     * Points an existing process record at the scheme id now held by processInstance; activity,
     * state and persisted values are not touched. Throws ProcessNotFoundException if there is no
     * record. When resetIsDeterminingParametersChanged is true the stored flag is cleared, so
     * getProcessSchemeByProcessId reports false from then on.
     */
    @Override
    public void bindProcessToNewScheme(ProcessInstance processInstance, boolean resetIsDeterminingParametersChanged) throws ProcessNotFoundException {
        try {
            final WorkflowProcessInstance oldProcess = datastore.get(WorkflowProcessInstance.class, processInstance.getProcessId());
            if (oldProcess == null) {
                throw new ProcessNotFoundException(processInstance.getProcessId());
            }

            oldProcess.setSchemeId(processInstance.getSchemeId());
            if (resetIsDeterminingParametersChanged) {
                oldProcess.setDeterminingParametersChanged(false);
            }

            datastore.save(oldProcess);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Adds the persisted values first and then the fourteen system values built from the stored
     * record and the scheme.
     */
    @Override
    public void fillProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * Adds only the values read from the stored persistence list. If the record or its list is
     * missing, an empty collection is passed.
     */
    @Override
    public void fillPersistedProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getPersistedProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * If no process record exists, getProcessInstance throws ProcessNotFoundException before any
     * parameter is added.
     */
    @Override
    public void fillSystemProcessParameters(ProcessInstance processInstance) {
        processInstance.addParameters(getSystemProcessParameters(processInstance.getProcessId(), processInstance.getProcessScheme()));
    }

    /**
     * Writes the Persistence-purpose parameters of the live instance back into the stored record's
     * list of name/value strings. Each value is first turned into a string. Entries are then
     * merged by name: a new String value is appended, an existing entry is overwritten, and an
     * existing entry whose new value is not a String is removed. Parameters with any other purpose
     * are never written. Nothing is saved if the record or its list is missing.
     */
    @Override
    public void savePersistenceParameters(ProcessInstance processInstance) {
        final List<ParameterDefinitionWithValue> parametersToPersistList = new ArrayList<>();
        for (final ParameterDefinitionWithValue processParameter : processInstance.getProcessParameters()) {
            if (processParameter.getPurpose() == ParameterPurpose.Persistence) {
                final ParameterDefinitionWithValue parameterDefinitionWithValue = new ParameterDefinitionWithValue();
                parameterDefinitionWithValue.setParameterDefinition(processParameter);
                // A parameter of UnknownParameterType comes from getPersistedProcessParameters
                // when no definition matched. Its value is already the raw stored string, so it is
                // copied unchanged instead of being serialized a second time.
                if (processParameter.getType().equals(UnknownParameterType.class)) {
                    parameterDefinitionWithValue.setValue(processParameter.getValue());
                } else {
                    parameterDefinitionWithValue.setValue(ParametersSerializer.serialize(processParameter.getValue()));
                }
                parametersToPersistList.add(parameterDefinitionWithValue);
            }
        }

        try {
            final WorkflowProcessInstance process = datastore.get(WorkflowProcessInstance.class, processInstance.getProcessId());
            if (process != null && process.getPersistence() != null) {
                final List<WorkflowProcessInstancePersistence> persistedParameters = process.getPersistence();
                for (final ParameterDefinitionWithValue parameterDefinitionWithValue : parametersToPersistList) {
                    // Finds the stored entry with the same parameter name as the value being
                    // merged.
                    WorkflowProcessInstancePersistence persistence = CollectionUtil.<WorkflowProcessInstancePersistence>singleOrDefault(persistedParameters, new CollectionUtil.ItemCondition<WorkflowProcessInstancePersistence>() {
                        public boolean check(final WorkflowProcessInstancePersistence pp) {
                            return pp.getParameterName().equals(parameterDefinitionWithValue.getName());
                        }
                    });
                    if (persistence == null) {
                        // instanceof is false for null, so a null value never creates a new entry.
                        // Example: a new parameter whose serialized value is "42" is appended, but
                        // one whose value is null is skipped.
                        if (parameterDefinitionWithValue.getValue() instanceof String) {
                            persistence = new WorkflowProcessInstancePersistence();
                            persistence.setParameterName(parameterDefinitionWithValue.getName());
                            persistence.setValue((String) parameterDefinitionWithValue.getValue());
                            process.getPersistence().add(persistence);
                        }
                    } else {
                        // Example: a stored "a" with a new value "b" is updated in place. A value
                        // that is null or not a String removes the stored entry, so the next load
                        // does not return that parameter.
                        if (parameterDefinitionWithValue.getValue() instanceof String) {
                            persistence.setValue((String) parameterDefinitionWithValue.getValue());
                        } else {
                            process.getPersistence().remove(persistence);
                        }
                    }
                }
                // A single save stores every addition, update and removal made to the in-memory
                // list above.
                datastore.save(process);
            }
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Creates the status record with a random lock if none exists; otherwise only the status
     * changes. Either way the stored status becomes Initialized. In the shown code this is the
     * only method that creates a status record, and setWorkflowRunning and setCustomStatus need
     * one to exist.
     */
    @Override
    public void setWorkflowInitialized(ProcessInstance processInstance) {
        WorkflowProcessInstanceStatus instanceStatus = datastore.get(WorkflowProcessInstanceStatus.class, processInstance.getProcessId());
        if (instanceStatus == null) {
            instanceStatus = new WorkflowProcessInstanceStatus();
            instanceStatus.setId(processInstance.getProcessId());
            instanceStatus.setLock(UUID.randomUUID());
            instanceStatus.setStatus(ProcessStatus.Initialized.getId());
            datastore.save(instanceStatus);
        } else {
            instanceStatus.setStatus(ProcessStatus.Initialized.getId());
            datastore.save(instanceStatus);
        }
    }

    /**
     * Goes through setCustomStatus, which throws StatusNotDefinedException when the status record
     * is missing.
     */
    @Override
    public void setWorkflowIdled(ProcessInstance processInstance) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Idled);
    }

    /**
     * Sets Running only if a status record exists and its status is not already Running. A call
     * while the stored status is Running throws ImpossibleToSetStatusException and leaves the
     * record unchanged.
     */
    @Override
    public void setWorkflowRunning(ProcessInstance processInstance) {
        try {
            final WorkflowProcessInstanceStatus instanceStatus = datastore.get(WorkflowProcessInstanceStatus.class, processInstance.getProcessId());
            if (instanceStatus == null) {
                throw new StatusNotDefinedException();
            }
            if (instanceStatus.getStatus() == ProcessStatus.Running.getId()) {
                throw new ImpossibleToSetStatusException();
            }
            // Each successful switch to Running stores a new random lock, replacing the lock set
            // at initialization or by an earlier run.
            instanceStatus.setLock(UUID.randomUUID());
            instanceStatus.setStatus(ProcessStatus.Running.getId());
            datastore.save(instanceStatus);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Same rule as setWorkflowIdled: the status record must already exist.
     */
    @Override
    public void setWorkflowFinalized(ProcessInstance processInstance) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Finalized);
    }

    /**
     * Sets Terminated through setCustomStatus, which needs an existing status record.
     */
    @Override
    public void setWorkflowTerminated(ProcessInstance processInstance, ErrorLevel level, String errorMessage) {
        setCustomStatus(processInstance.getProcessId(), ProcessStatus.Terminated);
    }

    /**
     * Changes every status equal to Running into Idled in one bulk update.
     */
    @Override
    public void resetWorkflowRunning() {
        try {
            final Query<WorkflowProcessInstanceStatus> query = datastore.<WorkflowProcessInstanceStatus>createQuery(WorkflowProcessInstanceStatus.class)
                    .field("status").equal(ProcessStatus.Running.getId());
            UpdateOperations<WorkflowProcessInstanceStatus> updateOperations = datastore.createUpdateOperations(WorkflowProcessInstanceStatus.class).set("status", ProcessStatus.Idled.getId());
            // multi(true) makes the update apply to all matching documents, not just the first one
            // found.
            datastore.update(query, updateOperations, new UpdateOptions().multi(true));
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    @Override
    public void updatePersistenceState(ProcessInstance processInstance, TransitionDefinition transition) {
        // Reads the executing identity and the impersonated identity from the live instance
        // parameters. Both values are cast to String.
        ParameterDefinitionWithValue paramIdentityId = processInstance.getParameter(DefaultDefinitions.PARAMETER_IDENTITY_ID);
        ParameterDefinitionWithValue paramImpIdentityId = processInstance.getParameter(DefaultDefinitions.PARAMETER_IMPERSONATED_IDENTITY_ID);
        // Example: identity "u1" with no impersonation gives executor "u1" and actor "u1". Adding
        // impersonated "u2" makes the actor "u2" while the executor stays "u1". With neither
        // parameter set, both are empty strings.
        String identityId = paramIdentityId == null ? "" : (String) paramIdentityId.getValue();
        String impIdentityId = paramImpIdentityId == null ? identityId : (String) paramImpIdentityId.getValue();

        try {
            // If the process record is missing, its update is skipped, but the history entry below
            // is still written.
            WorkflowProcessInstance instance = datastore.get(WorkflowProcessInstance.class, processInstance.getProcessId());
            if (instance != null) {
                // The target state replaces the stored state only when it is non-empty. Example:
                // going from A (state S1) to B (no state) stores activity B and keeps state S1.
                if (!StringUtil.isNullOrEmpty(transition.getTo().getState())) {
                    instance.setStateName(transition.getTo().getState());
                }

                instance.setActivityName(transition.getTo().getName());
                // The general previous activity changes on every transition. The previous state
                // keeps its old value when the source activity has no state.
                instance.setPreviousActivity(transition.getFrom().getName());
                if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                    instance.setPreviousState(transition.getFrom().getState());
                }

                // Direct and Reverse transitions also store their source in separate fields, so
                // the record keeps the last activity left by each kind. Any other classifier
                // updates only the general previous fields.
                if (transition.getClassifier() == TransitionClassifier.Direct) {
                    instance.setPreviousActivityForDirect(transition.getFrom().getName());
                    if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                        instance.setPreviousStateForDirect(transition.getFrom().getState());
                    }
                } else if (transition.getClassifier() == TransitionClassifier.Reverse) {
                    instance.setPreviousActivityForReverse(transition.getFrom().getName());
                    if (!StringUtil.isNullOrEmpty(transition.getFrom().getState())) {
                        instance.setPreviousStateForReverse(transition.getFrom().getState());
                    }
                }

                // Parent and root ids are copied from the live instance, overwriting the stored
                // values on every transition.
                instance.setParentProcessId(processInstance.getParentProcessId());
                instance.setRootProcessId(processInstance.getRootProcessId());
                datastore.save(instance);
            }

            // Each transition adds a new history entry with a random id. The finalised flag comes
            // from whether the target activity is final.
            final WorkflowProcessTransitionHistory history = new WorkflowProcessTransitionHistory();
            history.setActorIdentityId(impIdentityId);
            history.setExecutorIdentityId(identityId);
            history.setId(UUID.randomUUID());
            history.setFinalised(transition.getTo().isFinalActivity());
            history.setProcessId(processInstance.getProcessId());
            history.setFromActivityName(transition.getFrom().getName());
            history.setFromStateName(transition.getFrom().getState());
            history.setToActivityName(transition.getTo().getName());
            history.setToStateName(transition.getTo().getState());
            // Stores the classifier as text; getProcessHistory turns it back into the enum with
            // TransitionClassifier.valueOf.
            history.setTransitionClassifier(transition.getClassifier().toString());
            history.setTransitionTime(runtime.getRuntimeDateTimeNow());
            // Records the executed timer's name when one is set and the current command otherwise,
            // so a timer-driven transition is logged under the timer.
            history.setTriggerName(StringUtil.isNullOrEmpty(processInstance.getExecutedTimer()) ? processInstance.getCurrentCommand() : processInstance.getExecutedTimer());
            datastore.save(history);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Returns true only when a process record exists; a status record alone does not count.
     */
    @Override
    public boolean isProcessExists(UUID processId) {
        try {
            final WorkflowProcessInstance instance = datastore.get(WorkflowProcessInstance.class, processId);
            return instance != null;
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing status record returns NotFound instead of throwing. Otherwise the stored status id
     * is mapped back with ProcessStatus.getById.
     */
    @Override
    public ProcessStatus getInstanceStatus(UUID processId) {
        try {
            final WorkflowProcessInstanceStatus instance = datastore.get(WorkflowProcessInstanceStatus.class, processId);
            if (instance == null) {
                return ProcessStatus.NotFound;
            }
            return ProcessStatus.getById(instance.getStatus());
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Used by the idle, finalize and terminate setters. Unlike setWorkflowRunning, it does not
     * check the current status or change the lock, so it overwrites whatever status is stored.
     */
    private void setCustomStatus(UUID processId, ProcessStatus status) {
        try {
            final WorkflowProcessInstanceStatus instanceStatus = datastore.get(WorkflowProcessInstanceStatus.class, processId);
            if (instanceStatus == null) {
                throw new StatusNotDefinedException();
            }
            instanceStatus.setStatus(status.getId());
            datastore.save(instanceStatus);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * The capacity is only a size hint taken from the scheme's parameter count. The result holds
     * the persisted values first and the system values after them.
     */
    private Collection<ParameterDefinitionWithValue> getProcessParameters(UUID processId, ProcessDefinition processDefinition) {
        final List<ParameterDefinitionWithValue> parameters = new ArrayList<>(processDefinition.getParameters().size());

        parameters.addAll(getPersistedProcessParameters(processId, processDefinition));
        parameters.addAll(getSystemProcessParameters(processId, processDefinition));

        return parameters;
    }

    /**
     * Builds one value for each of fourteen fixed system parameters, taken from the stored record
     * and the scheme. getProcessInstance throws ProcessNotFoundException when the record is
     * missing. The scheme's System-purpose definitions are filtered once, and
     * createSystemParameter looks up each definition by name in that filtered set.
     */
    private Collection<ParameterDefinitionWithValue> getSystemProcessParameters(final UUID processId, final ProcessDefinition processDefinition) {
        final WorkflowProcessInstance processInstance = getProcessInstance(processId);
        Collection<ParameterDefinition> systemParameters = CollectionUtil.<ParameterDefinition>where(processDefinition.getParameters(),
                new CollectionUtil.ItemCondition<ParameterDefinition>() {
                    public boolean check(final ParameterDefinition p) {
                        return p.getPurpose() == ParameterPurpose.System;
                    }
                });

        final List<ParameterDefinitionWithValue> parameters = new ArrayList<>(systemParameters.size());
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PROCESS_ID, processId));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE, processInstance.getPreviousState()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_CURRENT_STATE, processInstance.getStateName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_DIRECT, processInstance.getPreviousStateForDirect()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_REVERSE, processInstance.getPreviousStateForReverse()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY, processInstance.getPreviousActivity()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY, processInstance.getActivityName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT, processInstance.getPreviousActivityForDirect()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE, processInstance.getPreviousActivityForReverse()));
        // The scheme code comes from the process definition's name, not from the stored record.
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_SCHEME_CODE, processDefinition.getName()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_SCHEME_ID, processInstance.getSchemeId()));
        // Always false for values built here from storage.
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_IS_PRE_EXECUTION, false));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_PARENT_PROCESS_ID, processInstance.getParentProcessId()));
        parameters.add(createSystemParameter(systemParameters, DefaultDefinitions.PARAMETER_ROOT_PROCESS_ID, processInstance.getRootProcessId()));
        return parameters;
    }

    /**
     * Finds the System-purpose definition in the scheme with the same name as the given default
     * definition and pairs it with value. The returned parameter therefore carries the scheme's
     * own definition object.
     */
    private ParameterDefinitionWithValue createSystemParameter(Collection<ParameterDefinition> systemParameters,
                                                               final ParameterDefinition definition,
                                                               Object value) {
        final ParameterDefinition parameterDefinition = CollectionUtil.<ParameterDefinition>single(systemParameters,
                new CollectionUtil.ItemCondition<ParameterDefinition>() {
                    public boolean check(final ParameterDefinition sp) {
                        return sp.getName().equals(definition.getName());
                    }
                });
        return ParameterDefinitionWithValue.create(parameterDefinition, value);
    }

    /**
     * Reads the stored name/value strings in stored order. Each name is matched against the
     * scheme's Persistence definitions: a match is deserialized to its declared type, and a name
     * with no match keeps its raw string under a new definition of UnknownParameterType. Returns
     * an empty list if the record or its list is missing.
     */
    private Collection<ParameterDefinitionWithValue> getPersistedProcessParameters(UUID processId, ProcessDefinition processDefinition) {
        final Collection<ParameterDefinition> persistenceParameters = processDefinition.getPersistenceParameters();
        final List<ParameterDefinitionWithValue> parameters = new ArrayList<>();
        final WorkflowProcessInstance process = datastore.get(WorkflowProcessInstance.class, processId);
        if (process != null && process.getPersistence() != null) {
            final Collection<WorkflowProcessInstancePersistence> persistedParameters = process.getPersistence();
            for (final WorkflowProcessInstancePersistence persistedParameter : persistedParameters) {
                ParameterDefinition parameterDefinition = CollectionUtil.<ParameterDefinition>firstOrDefault(persistenceParameters, new CollectionUtil.ItemCondition<ParameterDefinition>() {
                    @Override
                    public boolean check(ParameterDefinition p) {
                        return p.getName().equals(persistedParameter.getParameterName());
                    }
                });
                // Example: stored "Amount"="10" with a matching definition is deserialized to that
                // definition's type. Stored "Legacy"="x" with no definition becomes the string "x"
                // of UnknownParameterType, which savePersistenceParameters later writes back
                // unchanged.
                if (parameterDefinition == null) {
                    parameterDefinition = ParameterDefinition.create(persistedParameter.getParameterName(), UnknownParameterType.class, ParameterPurpose.Persistence);
                    parameters.add(ParameterDefinitionWithValue.create(parameterDefinition, persistedParameter.getValue()));
                } else {
                    parameters.add(ParameterDefinitionWithValue.create(parameterDefinition, ParametersSerializer.deserialize(persistedParameter.getValue(), parameterDefinition.getType())));
                }
            }
            return parameters;
        }
        return parameters;
    }

    /**
     * Used by getSystemProcessParameters, so a missing record shows up as ProcessNotFoundException
     * rather than a null.
     */
    private WorkflowProcessInstance getProcessInstance(UUID processId) throws ProcessNotFoundException {
        try {
            final WorkflowProcessInstance processInstance = datastore.get(WorkflowProcessInstance.class, processId);
            if (processInstance == null) {
                throw new ProcessNotFoundException(processId);
            }
            return processInstance;
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Deletes each id in turn through the single-id overload. An exception stops the loop, and ids
     * handled before it stay deleted.
     */
    @Override
    public void deleteProcess(UUID[] processIds) {
        for (UUID processId : processIds) {
            deleteProcess(processId);
        }
    }

    /**
     * Global parameters are keyed by the pair of type and name. An existing parameter has its
     * value replaced; otherwise a new one with a random id is inserted.
     */
    @Override
    public <T> void saveGlobalParameter(String type, String name, T value) {
        try {
            WorkflowGlobalParameter parameter = datastore.<WorkflowGlobalParameter>createQuery(WorkflowGlobalParameter.class)
                    .field("type").equal(type)
                    .field("name").equal(name)
                    .get();
            if (parameter == null) {
                parameter = new WorkflowGlobalParameter();
                parameter.setId(UUID.randomUUID());
                parameter.setType(type);
                parameter.setName(name);
                // Values are kept as JSON text, and both loadGlobalParameter overloads and
                // loadGlobalParameters read them back with JsonConvert.
                parameter.setValue(JsonConvert.serializeObject(value));

                datastore.save(parameter);
            } else {
                parameter.setValue(JsonConvert.serializeObject(value));
                datastore.save(parameter);
            }

        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Returns null when no parameter has this type and name; otherwise it deserializes the stored
     * JSON into cls.
     */
    @Override
    public <T> T loadGlobalParameter(String type, String name, Class<T> cls) {
        try {
            WorkflowGlobalParameter parameter = datastore.<WorkflowGlobalParameter>createQuery(WorkflowGlobalParameter.class)
                    .field("type").equal(type)
                    .field("name").equal(name)
                    .get();
            if (parameter == null) return null;
            return JsonConvert.<T>deserializeObject(parameter.getValue(), cls);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Same lookup as the Class overload, but the Jackson TypeReference can describe generic
     * targets such as a typed list.
     */
    @Override
    public <T> T loadGlobalParameter(String type, String name, TypeReference<T> typeReference) {
        try {
            WorkflowGlobalParameter parameter = datastore.<WorkflowGlobalParameter>createQuery(WorkflowGlobalParameter.class)
                    .field("type").equal(type)
                    .field("name").equal(name)
                    .get();
            if (parameter == null) return null;
            return JsonConvert.<T>deserializeTypeObject(parameter.getValue(), typeReference);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Fetches every parameter of the given type, whatever its name, and deserializes each one into
     * cls.
     */
    @Override
    public <T> Collection<T> loadGlobalParameters(String type, final Class<T> cls) {
        try {
            List<WorkflowGlobalParameter> parameters = datastore.<WorkflowGlobalParameter>createQuery(WorkflowGlobalParameter.class)
                    .field("type").equal(type)
                    .asList();
            return CollectionUtil.select(parameters, new CollectionUtil.ItemTransformer<WorkflowGlobalParameter, T>() {
                public T transform(final WorkflowGlobalParameter p) {
                    return JsonConvert.<T>deserializeObject(p.getValue(), cls);
                }
            });
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Passing a null name removes every global parameter of this type.
     */
    @Override
    public void deleteGlobalParameters(String type) {
        deleteGlobalParameters(type, null);
    }

    @Override
    public void deleteGlobalParameters(String type, String name) {
        try {
            Query<WorkflowGlobalParameter> query = datastore.<WorkflowGlobalParameter>createQuery(WorkflowGlobalParameter.class)
                    .field("type").equal(type);
            // A null or empty name leaves the filter on type only, so the delete covers the whole
            // type.
            if (!StringUtil.isNullOrEmpty(name)) {
                query.field("name").equal(name);
            }
            datastore.delete(query);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Removes the process record, its status record, its transition history and its timers, in
     * that order, each with its own delete query. The first two are matched by id and the last two
     * by processId. A MongoException partway through leaves the earlier deletes done before it is
     * wrapped and rethrown.
     */
    @Override
    public void deleteProcess(UUID processId) {
        try {
            Query workflowProcessInstanceQuery = datastore.createQuery(WorkflowProcessInstance.class)
                    .field("id").equal(processId);
            datastore.delete(workflowProcessInstanceQuery);

            Query workflowProcessInstanceStatusQuery = datastore.createQuery(WorkflowProcessInstanceStatus.class)
                    .field("id").equal(processId);
            datastore.delete(workflowProcessInstanceStatusQuery);

            Query workflowProcessTransitionHistoryQuery = datastore.createQuery(WorkflowProcessTransitionHistory.class)
                    .field("processId").equal(processId);
            datastore.delete(workflowProcessTransitionHistoryQuery);

            Query workflowProcessTimerQuery = datastore.createQuery(WorkflowProcessTimer.class)
                    .field("processId").equal(processId);
            datastore.delete(workflowProcessTimerQuery);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A timer is identified by process id and name. A new timer is stored as not ignored with the
     * given time. An existing timer gets the new time only when notOverrideIfExists is false.
     * Example: a timer set for 10:00 and registered again for 11:00 with notOverrideIfExists true
     * stays at 10:00.
     */
    @Override
    public void registerTimer(UUID processId, String name, Date nextExecutionDateTime, boolean notOverrideIfExists) {
        try {
            WorkflowProcessTimer timer = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class)
                    .field("processId").equal(processId)
                    .field("name").equal(name)
                    .get();
            if (timer == null) {
                timer = new WorkflowProcessTimer();
                timer.setId(UUID.randomUUID());
                timer.setName(name);
                timer.setNextExecutionDateTime(nextExecutionDateTime);
                timer.setProcessId(processId);
                // Not ignored, so the next getTimersToExecute call can return the timer once its
                // time has come.
                timer.setIgnore(false);
                datastore.save(timer);
            } else {
                if (!notOverrideIfExists) {
                    timer.setNextExecutionDateTime(nextExecutionDateTime);
                    datastore.save(timer);
                }
            }


        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Deletes the process's timers except those named in timersIgnoreList. An empty list deletes
     * every timer of the process. The list must not be null, because isEmpty is called on it.
     */
    @Override
    public void clearTimers(UUID processId, Collection<String> timersIgnoreList) {
        try {
            Query<WorkflowProcessTimer> query = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class)
                    .field("processId").equal(processId);
            // The name filter is added only when the list is non-empty.
            if (!timersIgnoreList.isEmpty()) {
                query.field("name").notIn(timersIgnoreList);
            }
            datastore.delete(query);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Releases every timer that getTimersToExecute marked as ignored, so each becomes eligible
     * again at its stored time.
     */
    @Override
    public void clearTimersIgnore() {
        try {
            Query<WorkflowProcessTimer> query = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class)
                    .field("ignore").equal(true);
            UpdateOperations<WorkflowProcessTimer> updateOperations = datastore.createUpdateOperations(WorkflowProcessTimer.class).set("ignore", false);
            datastore.update(query, updateOperations, new UpdateOptions().multi(true));
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Releases a single timer claimed by getTimersToExecute, so a later poll can return it again
     * while it is still due.
     */
    @Override
    public void clearTimerIgnore(UUID timerId) {
        try {
            Query<WorkflowProcessTimer> query = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class).field("id").equal(timerId);
            UpdateOperations<WorkflowProcessTimer> updateOperations = datastore.createUpdateOperations(WorkflowProcessTimer.class).set("ignore", false);
            datastore.update(query, updateOperations, new UpdateOptions().multi(true));
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Deletes only the timer with this id; other timers of the same process remain.
     */
    @Override
    public void clearTimer(UUID timerId) {
        try {
            datastore.delete(WorkflowProcessTimer.class, timerId);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Returns the earliest next execution time among timers not marked ignored, or null if there
     * are none. Timers already claimed by getTimersToExecute are left out.
     */
    @Override
    public Date getCloseExecutionDateTime() {
        try {
            final WorkflowProcessTimer timer = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class)
                    .field("ignore").equal(false)
                    .order(Sort.ascending("nextExecutionDateTime"))
                    .get();
            if (timer == null) {
                return null;
            }
            return timer.getNextExecutionDateTime();

        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Claims every due timer that is not ignored by setting its ignored flag and saving it before
     * returning. A repeated call and getCloseExecutionDateTime then skip those timers until they
     * are cleared or released. Example: with now at 10:00, timers at 09:59 and 10:00 are returned
     * and one at 10:01 is not.
     */
    @Override
    public List<TimerToExecute> getTimersToExecute() {
        final Date now = runtime.getRuntimeDateTimeNow();
        try {
            List<WorkflowProcessTimer> timers = datastore.<WorkflowProcessTimer>createQuery(WorkflowProcessTimer.class)
                    .field("ignore").equal(false)
                    .field("nextExecutionDateTime").lessThanOrEq(now)
                    .asList();
            for (WorkflowProcessTimer timer : timers) {
                timer.setIgnore(true);
            }
            // The claim is saved before the results are built, so it stays in the database even if
            // the caller later fails.
            datastore.save(timers);

            Collection<TimerToExecute> result = CollectionUtil.select(timers, new CollectionUtil.ItemTransformer<WorkflowProcessTimer, TimerToExecute>() {
                public TimerToExecute transform(final WorkflowProcessTimer t) {
                    TimerToExecute timerToExecute = new TimerToExecute();
                    timerToExecute.setName(t.getName());
                    timerToExecute.setProcessId(t.getProcessId());
                    timerToExecute.setTimerId(t.getId());
                    return timerToExecute;
                }
            });
            return new ArrayList<>(result);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Converts each stored history entry of the process into a ProcessHistoryItem. No sort is
     * applied, so entries come back in the order the query returns them.
     */
    @Override
    public List<ProcessHistoryItem> getProcessHistory(UUID processId) {
        try {
            Query<WorkflowProcessTransitionHistory> query = datastore.<WorkflowProcessTransitionHistory>createQuery(WorkflowProcessTransitionHistory.class)
                    .field("processId").equal(processId);
            final List<WorkflowProcessTransitionHistory> transitionHistories = query.asList();
            final List<ProcessHistoryItem> result = new ArrayList<>();
            for (WorkflowProcessTransitionHistory item : transitionHistories) {
                ProcessHistoryItem processHistoryItem = new ProcessHistoryItem();
                processHistoryItem.setActorIdentityId(item.getActorIdentityId());
                processHistoryItem.setExecutorIdentityId(item.getExecutorIdentityId());
                processHistoryItem.setFromActivityName(item.getFromActivityName());
                processHistoryItem.setFromStateName(item.getFromStateName());
                processHistoryItem.setFinalised(item.isFinalised());
                processHistoryItem.setProcessId(item.getProcessId());
                processHistoryItem.setToActivityName(item.getToActivityName());
                processHistoryItem.setToStateName(item.getToStateName());
                processHistoryItem.setTransitionClassifier(TransitionClassifier.valueOf(item.getTransitionClassifier()));
                processHistoryItem.setTransitionTime(item.getTransitionTime());
                processHistoryItem.setTriggerName(item.getTriggerName());
                result.add(processHistoryItem);
            }
            return result;

        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Throws ProcessNotFoundException if there is no record, and SchemeNotFoundException (located
     * at the process record) if the record has no scheme id. Otherwise it loads the scheme and
     * copies the record's determining-parameters-changed flag onto the result.
     */
    @Override
    public SchemeDefinition<Document> getProcessSchemeByProcessId(UUID processId) {
        try {
            final WorkflowProcessInstance processInstance = datastore.get(WorkflowProcessInstance.class, processId);
            if (processInstance == null) {
                throw new ProcessNotFoundException(processId);
            }
            if (processInstance.getSchemeId() == null) {
                throw new SchemeNotFoundException(processId, SchemeLocation.WorkflowProcessInstance);
            }
            SchemeDefinition<Document> schemeDefinition = getProcessSchemeBySchemeId(processInstance.getSchemeId());
            schemeDefinition.setDeterminingParametersChanged(processInstance.isDeterminingParametersChanged());
            return schemeDefinition;
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * A missing scheme record, or one whose scheme text is null or empty, throws
     * SchemeNotFoundException.
     */
    @Override
    public SchemeDefinition<Document> getProcessSchemeBySchemeId(UUID schemeId) {
        try {
            final WorkflowProcessScheme processScheme = datastore.get(WorkflowProcessScheme.class, schemeId);
            if (processScheme == null || StringUtil.isNullOrEmpty(processScheme.getScheme())) {
                throw new SchemeNotFoundException(schemeId, SchemeLocation.WorkflowProcessScheme);
            }
            return convertToSchemeDefinition(processScheme);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Searches by scheme code, by the hash of definingParameters and by root scheme id, and leaves
     * out obsolete schemes when ignoreObsolete is set. A single match is converted directly. When
     * several schemes share the hash, the full defining-parameters string decides which one is
     * returned.
     */
    @Override
    public SchemeDefinition<Document> getProcessSchemeWithParameters(final String schemeCode, final String definingParameters, UUID rootSchemeId, boolean ignoreObsolete) {
        final String hash = HashHelper.generateStringHash(definingParameters);
        Collection<WorkflowProcessScheme> processSchemes;
        try {
            Query<WorkflowProcessScheme> query = datastore.createQuery(WorkflowProcessScheme.class)
                    .field("schemeCode").equal(schemeCode)
                    .field("definingParametersHash").equal(hash)
                    .field("rootSchemeId").equal(rootSchemeId);
            if (ignoreObsolete) {
                query.field("obsolete").equal(false);
            }
            processSchemes = query.asList();
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }

        // No candidate at all gives SchemeNotFoundException carrying the code and the defining
        // parameters.
        if (processSchemes.isEmpty()) {
            throw new SchemeNotFoundException(schemeCode, SchemeLocation.WorkflowProcessScheme, definingParameters);
        }

        if (processSchemes.size() == 1) {
            final WorkflowProcessScheme scheme = CollectionUtil.first(processSchemes);
            return convertToSchemeDefinition(scheme);
        }

        // Example: two schemes share the hash, with strings "p1" and "p2". A request for "p2"
        // returns the second; if neither string equals the request, SchemeNotFoundException is
        // thrown.
        for (final WorkflowProcessScheme processScheme : processSchemes) {
            if (processScheme.getDefiningParameters().equals(definingParameters)) {
                return convertToSchemeDefinition(processScheme);
            }
        }
        throw new SchemeNotFoundException(schemeCode, SchemeLocation.WorkflowProcessScheme, definingParameters);
    }

    /**
     * Serializes and hashes parameters as saveScheme does, then marks obsolete every scheme whose
     * code or root code equals schemeCode and whose hash matches. Schemes whose root is this code
     * are included.
     */
    @Override
    public void setSchemeIsObsolete(String schemeCode, Map<String, Object> parameters) {
        String definingParameters = DefiningParametersSerializer.serialize(parameters);
        String definingParametersHash = HashHelper.generateStringHash(definingParameters);
        try {
            Query<WorkflowProcessScheme> query = datastore.<WorkflowProcessScheme>createQuery(WorkflowProcessScheme.class);
            query.and(
                    query.or(
                            query.criteria("schemeCode").equal(schemeCode),
                            query.criteria("rootSchemeCode").equal(schemeCode)
                    ),
                    query.criteria("definingParametersHash").equal(definingParametersHash)
            );
            UpdateOperations<WorkflowProcessScheme> updateOperations = datastore.createUpdateOperations(WorkflowProcessScheme.class).set("obsolete", true);
            datastore.update(query, updateOperations, new UpdateOptions().multi(true));
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Marks obsolete every scheme whose code or root code equals schemeCode, whatever its defining
     * parameters.
     */
    @Override
    public void setSchemeIsObsolete(String schemeCode) {
        try {
            Query<WorkflowProcessScheme> query = datastore.<WorkflowProcessScheme>createQuery(WorkflowProcessScheme.class);
            query
                    .or(
                            query.criteria("schemeCode").equal(schemeCode),
                            query.criteria("rootSchemeCode").equal(schemeCode)
                    );
            UpdateOperations<WorkflowProcessScheme> updateOperations = datastore.createUpdateOperations(WorkflowProcessScheme.class).set("obsolete", true);
            datastore.update(query, updateOperations, new UpdateOptions().multi(true));
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Rejects the scheme with SchemeAlreadyExistsException when one with the same code, the same
     * full defining parameters and the same obsolete flag exists. Because of that flag, an
     * obsolete copy does not block a new non-obsolete one. Otherwise it inserts a record under the
     * scheme's own id, with the XML document stored as serialized text.
     */
    @Override
    public void saveScheme(final SchemeDefinition<Document> scheme) {
        final String definingParameters = scheme.getDefiningParameters();
        final String definingParametersHash = HashHelper.generateStringHash(definingParameters);
        try {
            final List<WorkflowProcessScheme> oldSchemes = datastore.<WorkflowProcessScheme>createQuery(WorkflowProcessScheme.class)
                    .field("definingParametersHash").equal(definingParametersHash)
                    .field("schemeCode").equal(scheme.getSchemeCode())
                    .field("obsolete").equal(scheme.isObsolete())
                    .asList();
            // The hash query narrows the candidates, and comparing the full string confirms an
            // actual duplicate.
            boolean any = CollectionUtil.any(oldSchemes, new CollectionUtil.ItemCondition<WorkflowProcessScheme>() {
                public boolean check(final WorkflowProcessScheme oldScheme) {
                    return oldScheme.getDefiningParameters().equals(definingParameters);
                }
            });
            if (any) {
                throw new SchemeAlreadyExistsException(scheme.getSchemeCode(), SchemeLocation.WorkflowProcessScheme, scheme.getDefiningParameters());
            }

            final WorkflowProcessScheme newProcessScheme = new WorkflowProcessScheme();
            newProcessScheme.setId(scheme.getId());
            newProcessScheme.setDefiningParameters(definingParameters);
            newProcessScheme.setDefiningParametersHash(definingParametersHash);
            newProcessScheme.setScheme(DocumentUtil.serialize(scheme.getScheme()));
            newProcessScheme.setSchemeCode(scheme.getSchemeCode());
            newProcessScheme.setRootSchemeCode(scheme.getRootSchemeCode());
            newProcessScheme.setRootSchemeId(scheme.getRootSchemeId());
            newProcessScheme.setAllowedActivities(scheme.getAllowedActivities());
            newProcessScheme.setStartingTransition(scheme.getStartingTransition());
            newProcessScheme.setObsolete(scheme.isObsolete());

            datastore.save(newProcessScheme);
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }

    }

    /**
     * Stores raw scheme text keyed by code, using the code as the record id as well. An existing
     * record has only its text replaced.
     */
    @Override
    public void saveScheme(String schemeCode, String scheme) {
        try {
            WorkflowScheme wfScheme = datastore.<WorkflowScheme>createQuery(WorkflowScheme.class)
                    .field("code").equal(schemeCode)
                    .get();
            if (wfScheme == null) {
                wfScheme = new WorkflowScheme();
                wfScheme.setId(schemeCode);
                wfScheme.setCode(schemeCode);
                wfScheme.setScheme(scheme);
                datastore.save(wfScheme);
            } else {
                wfScheme.setScheme(scheme);
                datastore.save(wfScheme);
            }
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Parses the stored text into a DOM Document. A missing record or empty text throws
     * SchemeNotFoundException located at WorkflowScheme.
     */
    @Override
    public Document getScheme(String code) {
        try {
            WorkflowScheme scheme = datastore.<WorkflowScheme>createQuery(WorkflowScheme.class)
                    .field("code").equal(code)
                    .get();
            if (scheme == null || StringUtil.isNullOrEmpty(scheme.getScheme())) {
                throw new SchemeNotFoundException(code, SchemeLocation.WorkflowScheme);
            }
            return DocumentUtil.parse(scheme.getScheme());
        } catch (MongoException e) {
            throw new WorkflowPersistenceException(e);
        }
    }

    /**
     * Any non-empty parameters map throws IllegalArgumentException; with an empty map the result
     * is the stored document for schemeCode.
     */
    @Override
    public Document generate(String schemeCode, UUID schemeId, Map<String, Object> parameters) {
        if (!parameters.isEmpty()) {
            throw new IllegalArgumentException("Parameters not supported");
        }
        return getScheme(schemeCode);
    }

    /**
     * Builds the definition from the stored record, parsing the scheme text back into a Document.
     * getProcessSchemeByProcessId sets the determining-parameters-changed flag on the result
     * afterwards.
     */
    private SchemeDefinition<Document> convertToSchemeDefinition(final WorkflowProcessScheme workflowProcessScheme) {
        return new SchemeDefinition<>(
                workflowProcessScheme.getId(),
                workflowProcessScheme.getRootSchemeId(),
                workflowProcessScheme.getSchemeCode(),
                workflowProcessScheme.getRootSchemeCode(),
                DocumentUtil.parse(workflowProcessScheme.getScheme()),
                workflowProcessScheme.isObsolete(),
                false,
                workflowProcessScheme.getAllowedActivities(),
                workflowProcessScheme.getStartingTransition(),
                workflowProcessScheme.getDefiningParameters());
    }

    /**
     * Returns the datastore that every method above uses.
     */
    public Datastore getDatastore() {
        return datastore;
    }
}
