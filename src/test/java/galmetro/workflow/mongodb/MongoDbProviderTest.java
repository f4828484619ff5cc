/*
 * Tests MongoDbProvider against an in-memory MongoDB server started once for the whole class, with
 * each test getting a new provider on a database of its own. Helpers build processes that are
 * their own root, store a process record without any status, save schemes with given defining
 * parameters, and check that an action throws one exact exception class. The tests cover process
 * records and rebinding, persisted and system parameters, the status lifecycle, transitions and
 * history, timers, deletion, scheme lookup and obsolescence, scheme documents and global
 * parameters.
 */
package galmetro.workflow.mongodb;

import com.fasterxml.jackson.core.type.TypeReference;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import galmetro.workflow.core.DefiningParametersSerializer;
import galmetro.workflow.core.fault.ImpossibleToSetStatusException;
import galmetro.workflow.core.fault.ProcessAlreadyExistsException;
import galmetro.workflow.core.fault.ProcessNotFoundException;
import galmetro.workflow.core.fault.SchemeAlreadyExistsException;
import galmetro.workflow.core.fault.SchemeNotFoundException;
import galmetro.workflow.core.fault.StatusNotDefinedException;
import galmetro.workflow.core.model.ActivityDefinition;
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
import galmetro.workflow.core.runtime.ProcessHistoryItem;
import galmetro.workflow.core.runtime.TimerToExecute;
import galmetro.workflow.core.runtime.WorkflowRuntime;
import galmetro.workflow.core.util.DocumentUtil;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MongoDbProviderTest {
    /**
     * INVOICE declares AMOUNT and NOTE, so on reload they come back with their declared types.
     */
    private static final ParameterDefinition AMOUNT = ParameterDefinition.create("Amount", Integer.class, ParameterPurpose.Persistence);
    private static final ParameterDefinition NOTE = ParameterDefinition.create("Note", String.class, ParameterPurpose.Persistence);
    /**
     * DRAFT is INVOICE's initial activity and has the state name Draft, which is why a new process
     * reports Draft for both.
     */
    private static final ActivityDefinition DRAFT = new ActivityDefinition("Draft", "Draft", false);
    private static final ProcessDefinition INVOICE = new ProcessDefinition("Invoice", DRAFT, Arrays.asList(AMOUNT, NOTE));
    private static final String XML = "<Process Name=\"Invoice\"/>";

    private static MongoServer server;
    private static MongoClient client;
    /**
     * Incremented by each createProvider call, giving the tests databases named test0, test1 and
     * so on, so they share one server but not each other's data.
     */
    private static int databases;
    /**
     * Replaced before every test by createProvider.
     */
    private MongoDbProvider provider;

    @BeforeClass
    public static void startServer() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 asks the operating system for any free port; getLocalAddress returns the port
        // actually bound.
        server.bind("127.0.0.1", 0);
        client = new MongoClient(new ServerAddress(server.getLocalAddress()));
    }

    @AfterClass
    public static void stopServer() {
        client.close();
        server.shutdown();
    }

    @Before
    public void createProvider() {
        provider = new MongoDbProvider(client, "test" + databases++);
        // Each provider is initialised with a new runtime before any test uses it.
        provider.init(new WorkflowRuntime());
    }

    /**
     * Builds an instance with a random scheme id, the process id as its own root and no parent;
     * nothing is stored.
     */
    private ProcessInstance process(UUID processId, ProcessDefinition definition) {
        return new ProcessInstance(processId, UUID.randomUUID(), definition, processId, null);
    }

    /**
     * Stores only the process record; no status is set, so getInstanceStatus reports NotFound
     * until setWorkflowInitialized runs.
     */
    private ProcessInstance startedProcess() {
        final ProcessInstance process = process(UUID.randomUUID(), INVOICE);
        provider.initializeProcess(process);
        return process;
    }

    /**
     * Throws NullPointerException when the parameter is absent, so tests that expect absence call
     * getParameter directly.
     */
    private Object value(ProcessInstance process, ParameterDefinition definition) {
        return process.getParameter(definition).getValue();
    }

    /**
     * Saves a scheme under a random id that allows only Draft, with the given map serialized as
     * its defining parameters; saving the same code and parameters twice throws
     * SchemeAlreadyExistsException.
     */
    private SchemeDefinition<Document> saveScheme(String code, String rootCode, Map<String, Object> parameters) {
        final SchemeDefinition<Document> scheme = new SchemeDefinition<>(UUID.randomUUID(), null, code, rootCode, DocumentUtil.parse(XML),
                false, false, Arrays.asList("Draft"), "Start", DefiningParametersSerializer.serialize(parameters));
        provider.saveScheme(scheme);
        return scheme;
    }

    /**
     * Compares the exact class, so a subclass of the expected exception fails the test; fail
     * throws AssertionError, which is not an Exception, so a missing exception is not swallowed by
     * the catch.
     */
    private static void expect(Class<? extends Exception> type, Runnable action) {
        try {
            action.run();
            fail(type.getSimpleName() + " expected");
        } catch (Exception e) {
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void initializeProcessCreatesTheRecordOnce() {
        final ProcessInstance process = startedProcess();
        assertTrue(provider.isProcessExists(process.getProcessId()));
        assertFalse(provider.isProcessExists(UUID.randomUUID()));
        expect(ProcessAlreadyExistsException.class, new Runnable() {
            public void run() {
                provider.initializeProcess(process);
            }
        });
    }

    @Test
    public void bindProcessToNewSchemeResetsTheFlagOnlyWhenAsked() {
        final ProcessInstance process = startedProcess();
        // Writes the flag straight into the stored record so the rebinds below can be seen keeping
        // or clearing it.
        final WorkflowProcessInstance stored = provider.getDatastore().get(WorkflowProcessInstance.class, process.getProcessId());
        stored.setDeterminingParametersChanged(true);
        provider.getDatastore().save(stored);

        final SchemeDefinition<Document> scheme = saveScheme("Invoice", null, Collections.<String, Object>emptyMap());
        // bindProcessToNewScheme takes the new scheme id from the instance, so it is set first;
        // the bound scheme then reports that id.
        process.setSchemeId(scheme.getId());
        provider.bindProcessToNewScheme(process);
        final SchemeDefinition<Document> bound = provider.getProcessSchemeByProcessId(process.getProcessId());
        assertEquals(scheme.getId(), bound.getId());
        // Without the second argument the flag stays true; passing true below clears it.
        assertTrue(bound.isDeterminingParametersChanged());

        provider.bindProcessToNewScheme(process, true);
        assertFalse(provider.getProcessSchemeByProcessId(process.getProcessId()).isDeterminingParametersChanged());

        expect(ProcessNotFoundException.class, new Runnable() {
            public void run() {
                // A process whose record was never stored cannot be rebound.
                provider.bindProcessToNewScheme(process(UUID.randomUUID(), INVOICE));
            }
        });
    }

    @Test
    public void persistedParametersComeBackWithTheirTypes() {
        final ProcessInstance process = startedProcess();
        final ParameterDefinition extra = ParameterDefinition.create("Extra", String.class, ParameterPurpose.Persistence);
        process.addParameters(Arrays.asList(ParameterDefinitionWithValue.create(AMOUNT, 120),
                ParameterDefinitionWithValue.create(NOTE, "paid"), ParameterDefinitionWithValue.create(extra, "kept")));
        provider.savePersistenceParameters(process);

        final ProcessInstance reloaded = process(process.getProcessId(), INVOICE);
        provider.fillPersistedProcessParameters(reloaded);
        // AMOUNT comes back as the Integer 120, not as text, because INVOICE declares its type.
        assertEquals(120, value(reloaded, AMOUNT));
        assertEquals("paid", value(reloaded, NOTE));
        // The scheme does not define Extra: it comes back raw and is written back unchanged.
        assertEquals(UnknownParameterType.class, reloaded.getParameter(extra).getType());
        // The raw form is the stored text with its quotes; only a definition naming Extra as a
        // String turns it back into kept, as the third load shows.
        assertEquals("\"kept\"", value(reloaded, extra));

        // Setting NOTE to null and saving removes it from the stored record: the next load has no
        // NOTE at all, while AMOUNT and Extra survive.
        reloaded.addParameters(Collections.singletonList(ParameterDefinitionWithValue.create(NOTE, null)));
        provider.savePersistenceParameters(reloaded);
        // This definition lists Extra as a String, so the raw text written back unchanged is now
        // read as a plain string.
        final ProcessInstance again = process(process.getProcessId(), new ProcessDefinition("Invoice", DRAFT, Arrays.asList(AMOUNT, NOTE, extra)));
        provider.fillPersistedProcessParameters(again);
        assertNull(again.getParameter(NOTE));
        assertEquals(120, value(again, AMOUNT));
        assertEquals("kept", value(again, extra));
    }

    @Test
    public void systemParametersComeFromTheStoredRecord() {
        final ProcessInstance process = startedProcess();
        final ProcessInstance reloaded = process(process.getProcessId(), INVOICE);
        // reloaded was built with no values, so everything asserted below comes from the stored
        // record.
        provider.fillProcessParameters(reloaded);
        assertEquals("Draft", value(reloaded, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        assertEquals("Draft", value(reloaded, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        assertEquals(process.getSchemeId(), value(reloaded, DefaultDefinitions.PARAMETER_SCHEME_ID));
        assertEquals("Invoice", value(reloaded, DefaultDefinitions.PARAMETER_SCHEME_CODE));
        // The helper made the process its own root, so the root id equals the process id.
        assertEquals(process.getProcessId(), value(reloaded, DefaultDefinitions.PARAMETER_ROOT_PROCESS_ID));
        assertEquals(false, value(reloaded, DefaultDefinitions.PARAMETER_IS_PRE_EXECUTION));

        expect(ProcessNotFoundException.class, new Runnable() {
            public void run() {
                // Unlike the stored id above, an id with no record makes the fill fail.
                provider.fillSystemProcessParameters(process(UUID.randomUUID(), INVOICE));
            }
        });
    }

    @Test
    public void statusMovesThroughTheLifecycle() {
        // Both processes have a process record but no status yet.
        final ProcessInstance process = startedProcess();
        final ProcessInstance other = startedProcess();
        // Having a process record is not enough: a status must first be set with
        // setWorkflowInitialized before other status changes.
        expect(StatusNotDefinedException.class, new Runnable() {
            public void run() {
                provider.setWorkflowRunning(process);
            }
        });
        expect(StatusNotDefinedException.class, new Runnable() {
            public void run() {
                provider.setWorkflowIdled(process);
            }
        });
        assertEquals(ProcessStatus.NotFound, provider.getInstanceStatus(process.getProcessId()));

        provider.setWorkflowInitialized(process);
        assertEquals(ProcessStatus.Initialized, provider.getInstanceStatus(process.getProcessId()));
        provider.setWorkflowRunning(process);
        assertEquals(ProcessStatus.Running, provider.getInstanceStatus(process.getProcessId()));
        // The current status is checked before a change, and Running to Running is refused.
        expect(ImpossibleToSetStatusException.class, new Runnable() {
            public void run() {
                provider.setWorkflowRunning(process);
            }
        });
        provider.setWorkflowIdled(process);
        assertEquals(ProcessStatus.Idled, provider.getInstanceStatus(process.getProcessId()));
        // Finalized and then Terminated are both accepted one after the other.
        provider.setWorkflowFinalized(process);
        assertEquals(ProcessStatus.Finalized, provider.getInstanceStatus(process.getProcessId()));
        provider.setWorkflowTerminated(process, ErrorLevel.Error, "failed");
        assertEquals(ProcessStatus.Terminated, provider.getInstanceStatus(process.getProcessId()));

        provider.setWorkflowInitialized(other);
        provider.setWorkflowRunning(other);
        // other, which is Running, moves to Idled, while the Terminated process is left alone.
        provider.resetWorkflowRunning();
        assertEquals(ProcessStatus.Idled, provider.getInstanceStatus(other.getProcessId()));
        assertEquals(ProcessStatus.Terminated, provider.getInstanceStatus(process.getProcessId()));
    }

    @Test
    public void updatePersistenceStateMovesTheProcessAndRecordsHistory() {
        final ProcessInstance process = startedProcess();
        final ActivityDefinition review = new ActivityDefinition("Review", null, false);
        // Approved is built with true as its last argument; the second history record, which
        // enters it, is finalised.
        final ActivityDefinition approved = new ActivityDefinition("Approved", "Approved", true);
        // The identity parameter becomes both actor and executor in the history records.
        process.addParameters(Collections.singletonList(ParameterDefinitionWithValue.create(DefaultDefinitions.PARAMETER_IDENTITY_ID, "alice")));
        // The command becomes the first record's trigger name; for the second, the executed timer
        // set below takes its place even though the command is still Submit.
        process.setCurrentCommand("Submit");
        provider.updatePersistenceState(process, new TransitionDefinition(DRAFT, review, TransitionClassifier.Direct));
        process.setExecutedTimer("Deadline");
        provider.updatePersistenceState(process, new TransitionDefinition(review, approved, TransitionClassifier.Reverse));

        final ProcessInstance reloaded = process(process.getProcessId(), INVOICE);
        provider.fillSystemProcessParameters(reloaded);
        assertEquals("Approved", value(reloaded, DefaultDefinitions.PARAMETER_CURRENT_ACTIVITY));
        assertEquals("Approved", value(reloaded, DefaultDefinitions.PARAMETER_CURRENT_STATE));
        assertEquals("Review", value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY));
        // Review has no state, so the last named state stays.
        assertEquals("Draft", value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_STATE));
        // Only the first transition was Direct, so the direct pair is what the process left then:
        // Draft and Draft.
        assertEquals("Draft", value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_DIRECT));
        assertEquals("Draft", value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_DIRECT));
        // The Reverse transition left Review, which has no state, so the reverse pair is Review
        // and null.
        assertEquals("Review", value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_ACTIVITY_FOR_REVERSE));
        assertNull(value(reloaded, DefaultDefinitions.PARAMETER_PREVIOUS_STATE_FOR_REVERSE));

        final List<ProcessHistoryItem> history = provider.getProcessHistory(process.getProcessId());
        assertEquals(2, history.size());
        // The order of getProcessHistory is not relied on: the records are told apart by trigger
        // name.
        final ProcessHistoryItem first = history.get(0).getTriggerName().equals("Submit") ? history.get(0) : history.get(1);
        final ProcessHistoryItem second = first == history.get(0) ? history.get(1) : history.get(0);
        assertEquals("alice", first.getActorIdentityId());
        assertEquals("alice", first.getExecutorIdentityId());
        assertEquals(TransitionClassifier.Direct, first.getTransitionClassifier());
        assertEquals("Deadline", second.getTriggerName());
        assertTrue(second.isFinalised());
    }

    @Test
    public void timersAreHandedOutOnceUntilTheirFlagIsCleared() {
        // No process record is needed: timers are registered for a bare process id.
        final UUID processId = UUID.randomUUID();
        final Date past = new Date(System.currentTimeMillis() - 60000);
        final Date future = new Date(System.currentTimeMillis() + 3600000);
        provider.registerTimer(processId, "Remind", past, false);
        // true keeps the existing Remind timer at past rather than moving it to future, as the
        // closest time shows.
        provider.registerTimer(processId, "Remind", future, true);
        // Escalate is not due yet, so it is not among the timers handed out below.
        provider.registerTimer(processId, "Escalate", future, false);
        assertEquals(past, provider.getCloseExecutionDateTime());

        // Only Remind is past due; once handed out it is skipped by the next call and by
        // getCloseExecutionDateTime, which then gives Escalate's future time.
        final List<TimerToExecute> due = provider.getTimersToExecute();
        assertEquals(1, due.size());
        assertEquals("Remind", due.get(0).getName());
        assertEquals(processId, due.get(0).getProcessId());
        assertTrue(provider.getTimersToExecute().isEmpty());
        assertEquals(future, provider.getCloseExecutionDateTime());

        // Clearing that one timer's flag makes it due again; handing it out sets the flag once
        // more, so clearTimersIgnore below brings it back again.
        provider.clearTimerIgnore(due.get(0).getTimerId());
        assertEquals(1, provider.getTimersToExecute().size());
        provider.clearTimersIgnore();
        assertEquals(1, provider.getTimersToExecute().size());
        // With the flag cleared Remind would again be the closest timer, so seeing future
        // afterwards shows clearTimer deleted it.
        provider.clearTimersIgnore();
        provider.clearTimer(due.get(0).getTimerId());
        assertEquals(future, provider.getCloseExecutionDateTime());

        // false replaces Escalate's time with past; Other is a minute earlier still.
        provider.registerTimer(processId, "Escalate", past, false);
        provider.registerTimer(processId, "Other", new Date(past.getTime() - 60000), false);
        // The list names timers to keep: Escalate stays and Other is removed, so the closest time
        // is past, not Other's earlier time.
        provider.clearTimers(processId, Collections.singletonList("Escalate"));
        assertEquals(past, provider.getCloseExecutionDateTime());
        // An empty keep list removes every remaining timer of the process, leaving no closest
        // time.
        provider.clearTimers(processId, Collections.<String>emptyList());
        assertNull(provider.getCloseExecutionDateTime());
    }

    @Test
    public void deleteProcessRemovesEveryRecordOfTheProcess() {
        // Each of the two processes gets a status, a history record and a timer, so deletion has
        // to reach four kinds of record.
        final ProcessInstance first = startedProcess();
        final ProcessInstance second = startedProcess();
        for (ProcessInstance process : Arrays.asList(first, second)) {
            provider.setWorkflowInitialized(process);
            // A Draft to Draft transition is enough to write one history record.
            provider.updatePersistenceState(process, new TransitionDefinition(DRAFT, DRAFT, TransitionClassifier.NotSpecified));
            provider.registerTimer(process.getProcessId(), "Remind", new Date(), false);
        }
        final ProcessInstance kept = startedProcess();
        // Its timer is dated now, so it is due by the time getTimersToExecute is called at the
        // end.
        provider.registerTimer(kept.getProcessId(), "Remind", new Date(), false);

        provider.deleteProcess(first.getProcessId());
        // The array form deletes several processes in one call.
        provider.deleteProcess(new UUID[]{second.getProcessId()});
        for (ProcessInstance process : Arrays.asList(first, second)) {
            assertFalse(provider.isProcessExists(process.getProcessId()));
            assertEquals(ProcessStatus.NotFound, provider.getInstanceStatus(process.getProcessId()));
            assertTrue(provider.getProcessHistory(process.getProcessId()).isEmpty());
        }
        assertTrue(provider.isProcessExists(kept.getProcessId()));
        // The timers of both deleted processes are gone: only kept's timer, already due, is handed
        // out.
        assertEquals(1, provider.getTimersToExecute().size());
    }

    @Test
    public void processSchemesAreFoundByIdProcessAndParameters() {
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("Region", "North");
        final SchemeDefinition<Document> scheme = saveScheme("Invoice", null, parameters);
        // This process has no root id, unlike those built by the process helper.
        final ProcessInstance process = new ProcessInstance(UUID.randomUUID(), scheme.getId(), INVOICE, null, null);
        provider.initializeProcess(process);

        final SchemeDefinition<Document> byId = provider.getProcessSchemeBySchemeId(scheme.getId());
        assertEquals("Invoice", byId.getSchemeCode());
        assertEquals(Arrays.asList("Draft"), byId.getAllowedActivities());
        // The scheme text comes back parsed, with Process as its root element.
        assertEquals("Process", byId.getScheme().getDocumentElement().getNodeName());
        assertEquals(scheme.getId(), provider.getProcessSchemeByProcessId(process.getProcessId()).getId());
        final String definingParameters = scheme.getDefiningParameters();
        // Lookup by code and the defining-parameters string saved with the scheme; true excludes
        // obsolete schemes, as the checks after setSchemeIsObsolete show.
        assertEquals(scheme.getId(), provider.getProcessSchemeWithParameters("Invoice", definingParameters, null, true).getId());

        expect(SchemeAlreadyExistsException.class, new Runnable() {
            public void run() {
                // Same code and same defining parameters as a scheme already saved, so it is
                // refused.
                saveScheme("Invoice", null, parameters);
            }
        });
        provider.setSchemeIsObsolete("Invoice");
        // With false the obsolete scheme is still returned, and its flag is set.
        assertTrue(provider.getProcessSchemeWithParameters("Invoice", definingParameters, null, false).isObsolete());
        expect(SchemeNotFoundException.class, new Runnable() {
            public void run() {
                provider.getProcessSchemeWithParameters("Invoice", definingParameters, null, true);
            }
        });
        expect(SchemeNotFoundException.class, new Runnable() {
            public void run() {
                provider.getProcessSchemeBySchemeId(UUID.randomUUID());
            }
        });
    }

    @Test
    public void setSchemeIsObsoleteMarksOnlyTheMatchingSchemes() {
        final Map<String, Object> north = Collections.<String, Object>singletonMap("Region", "North");
        final Map<String, Object> south = Collections.<String, Object>singletonMap("Region", "South");
        final SchemeDefinition<Document> invoiceNorth = saveScheme("Invoice", null, north);
        final SchemeDefinition<Document> invoiceSouth = saveScheme("Invoice", null, south);
        final SchemeDefinition<Document> orderNorth = saveScheme("Order", null, north);
        // Sub has Invoice as its root code and the same parameters as invoiceNorth.
        final SchemeDefinition<Document> subNorth = saveScheme("Sub", "Invoice", north);

        // Marks schemes whose code or root code is Invoice and whose parameters are north:
        // invoiceNorth and subNorth, but neither invoiceSouth nor orderNorth.
        provider.setSchemeIsObsolete("Invoice", north);
        assertTrue(provider.getProcessSchemeBySchemeId(invoiceNorth.getId()).isObsolete());
        assertTrue(provider.getProcessSchemeBySchemeId(subNorth.getId()).isObsolete());
        assertFalse(provider.getProcessSchemeBySchemeId(invoiceSouth.getId()).isObsolete());
        assertFalse(provider.getProcessSchemeBySchemeId(orderNorth.getId()).isObsolete());

        // Without parameters invoiceSouth is marked too, whatever its parameters, while orderNorth
        // stays untouched.
        provider.setSchemeIsObsolete("Invoice");
        assertTrue(provider.getProcessSchemeBySchemeId(invoiceSouth.getId()).isObsolete());
        assertFalse(provider.getProcessSchemeBySchemeId(orderNorth.getId()).isObsolete());
    }

    @Test
    public void schemeDocumentsAreSavedAndGenerated() {
        provider.saveScheme("Invoice", "<Process Name=\"Old\"/>");
        // Saving the same code again replaces the document: getScheme returns the later one, named
        // Invoice rather than Old.
        provider.saveScheme("Invoice", XML);
        assertEquals("Invoice", provider.getScheme("Invoice").getDocumentElement().getAttribute("Name"));
        assertEquals("Invoice", provider.generate("Invoice", null, Collections.<String, Object>emptyMap()).getDocumentElement().getAttribute("Name"));
        expect(SchemeNotFoundException.class, new Runnable() {
            public void run() {
                provider.getScheme("Missing");
            }
        });
        expect(IllegalArgumentException.class, new Runnable() {
            public void run() {
                // Given a non-empty parameter map, generate throws IllegalArgumentException for
                // this scheme.
                provider.generate("Invoice", null, Collections.<String, Object>singletonMap("Region", "North"));
            }
        });
    }

    @Test
    public void globalParametersAreSavedLoadedAndDeleted() {
        provider.saveGlobalParameter("Limits", "Daily", Arrays.asList(1, 2));
        // A second save under the same type and name replaces the first value, so Daily now holds
        // 3 and 4.
        provider.saveGlobalParameter("Limits", "Daily", Arrays.asList(3, 4));
        provider.saveGlobalParameter("Limits", "Weekly", Arrays.asList(5));
        provider.saveGlobalParameter("Other", "Daily", Arrays.asList(6));
        // The TypeReference form gives a typed List<Integer>; the Class form below returns an
        // equal raw List.
        assertEquals(Arrays.asList(3, 4), provider.loadGlobalParameter("Limits", "Daily", new TypeReference<List<Integer>>() {
        }));
        assertEquals(Arrays.asList(3, 4), provider.loadGlobalParameter("Limits", "Daily", List.class));
        // Loading by type returns Daily and Weekly, but not Other's Daily.
        assertEquals(2, provider.loadGlobalParameters("Limits", List.class).size());
        // A name never saved gives null rather than an exception.
        assertNull(provider.loadGlobalParameter("Limits", "Monthly", List.class));

        // Deleting by type and name removes only Daily; deleting by type alone then removes the
        // rest of Limits and leaves Other.
        provider.deleteGlobalParameters("Limits", "Daily");
        assertNull(provider.loadGlobalParameter("Limits", "Daily", List.class));
        assertEquals(1, provider.loadGlobalParameters("Limits", List.class).size());
        provider.deleteGlobalParameters("Limits");
        assertTrue(provider.loadGlobalParameters("Limits", List.class).isEmpty());
        assertEquals(1, provider.loadGlobalParameters("Other", List.class).size());
    }
}
