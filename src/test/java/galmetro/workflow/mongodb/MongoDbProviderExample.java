/*
 * Runs one invoice process from start to finish through MongoDbProvider and prints what it reads
 * back. It saves and generates the scheme text, marks older schemes obsolete, saves a scheme built
 * from the document, creates the process and moves its status to Initialized and then Running.
 * Then it stores parameters, makes one Direct transition, idles the process and registers a timer,
 * and finally reads back status, parameters, history and the next timer time. The client is always
 * closed at the end, and the in-memory server is shut down when one was started.
 */
package galmetro.workflow.mongodb;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.ServerAddress;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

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
import galmetro.workflow.core.runtime.ProcessHistoryItem;
import galmetro.workflow.core.runtime.WorkflowRuntime;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.w3c.dom.Document;

/**
 * Plays the workflow runtime's part: takes one process through its life with MongoDbProvider.
 * The first argument is a MongoDB URI; without one an in-memory server is started on loopback.
 */
public class MongoDbProviderExample {
    public static void main(String[] args) {
        // Stays null when a URI is given, so the finally block knows there is no local server to
        // shut down.
        MongoServer server = null;
        final MongoClient client;
        if (args.length > 0) {
            client = new MongoClient(new MongoClientURI(args[0]));
        } else {
            server = new MongoServer(new MemoryBackend());
            // Port 0 lets the operating system choose a free port; getLocalAddress then reports
            // the port actually bound, so the client connects to it.
            server.bind("127.0.0.1", 0);
            client = new MongoClient(new ServerAddress(server.getLocalAddress()));
        }
        try {
            final MongoDbProvider provider = new MongoDbProvider(client, "workflow-example");
            provider.init(new WorkflowRuntime());

            provider.saveScheme("Invoice", "<Process Name=\"Invoice\"><Activity Name=\"Draft\"/><Activity Name=\"Approved\"/></Process>");
            // No defining parameters are passed, so generate returns the saved document; the test
            // shows generate throwing IllegalArgumentException when a parameter is given.
            final Document document = provider.generate("Invoice", null, Collections.<String, Object>emptyMap());
            System.out.println("Scheme document: " + document.getDocumentElement().getAttribute("Name"));
            // The document may have changed, so schemes built from the earlier one are obsolete.
            provider.setSchemeIsObsolete("Invoice");
            // Unlike the test's schemes, this one has no root code and no starting transition, and
            // its defining parameters are given directly as the literal text "{}".
            final SchemeDefinition<Document> scheme = new SchemeDefinition<>(UUID.randomUUID(), null, "Invoice", null, document,
                    false, false, Arrays.asList("Draft", "Approved"), null, "{}");
            // Saved after the obsolete marking above, so this scheme itself is not marked.
            provider.saveScheme(scheme);

            final ParameterDefinition amount = ParameterDefinition.create("Amount", Integer.class, ParameterPurpose.Persistence);
            final ActivityDefinition draft = new ActivityDefinition("Draft", "Draft", false);
            final ActivityDefinition approved = new ActivityDefinition("Approved", "Approved", true);
            final ProcessDefinition processDefinition = new ProcessDefinition("Invoice", draft, Collections.singletonList(amount));
            final UUID processId = UUID.randomUUID();
            // The process id doubles as the root process id and the parent is null, as in the
            // test's process helper.
            final ProcessInstance process = new ProcessInstance(processId, scheme.getId(), processDefinition, processId, null);
            provider.initializeProcess(process);
            // Status changes must start from Initialized: the test shows setWorkflowRunning on a
            // process with no status throwing StatusNotDefinedException.
            provider.setWorkflowInitialized(process);
            provider.setWorkflowRunning(process);

            // The identity parameter supplies the history record's actor and executor, printed
            // below as by alice.
            process.addParameters(Arrays.asList(ParameterDefinitionWithValue.create(amount, 120),
                    ParameterDefinitionWithValue.create(DefaultDefinitions.PARAMETER_IDENTITY_ID, "alice")));
            provider.savePersistenceParameters(process);
            // The current command becomes the history record's trigger name, printed below as on
            // Approve.
            process.setCurrentCommand("Approve");
            provider.updatePersistenceState(process, new TransitionDefinition(draft, approved, TransitionClassifier.Direct));
            provider.setWorkflowIdled(process);
            final Calendar reminder = Calendar.getInstance();
            reminder.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar.add carries over into the next month when the day passes the month's end,
            // so the reminder stays one day ahead. With false the call replaces an existing timer
            // of the same name, as the test shows.
            provider.registerTimer(processId, "Reminder", reminder.getTime(), false);

            // Prints Idled, since setWorkflowIdled was the last status change.
            System.out.println("Status: " + provider.getInstanceStatus(processId));
            // A fresh instance with no values, so whatever Amount shows next came from the stored
            // record.
            final ProcessInstance reloaded = new ProcessInstance(processId, scheme.getId(), processDefinition, processId, null);
            provider.fillPersistedProcessParameters(reloaded);
            final Object value = reloaded.getParameter(amount).getValue();
            // The definition declares Amount as Integer, so it comes back as an Integer rather
            // than as raw text.
            System.out.println("Amount: " + value + " (" + value.getClass().getSimpleName() + ")");
            for (ProcessHistoryItem item : provider.getProcessHistory(processId)) {
                System.out.println("History: " + item.getFromActivityName() + " -> " + item.getToActivityName() + " by "
                        + item.getExecutorIdentityId() + " on " + item.getTriggerName() + " (" + item.getTransitionClassifier() + ")");
            }
            // The reminder is the only timer, so on a fresh database this prints its time.
            System.out.println("Next timer: " + provider.getCloseExecutionDateTime());
        } finally {
            client.close();
            if (server != null) {
                server.shutdown();
            }
        }
    }
}
