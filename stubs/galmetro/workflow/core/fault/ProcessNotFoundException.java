// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

import java.util.UUID;

public class ProcessNotFoundException extends RuntimeException {
    public ProcessNotFoundException(UUID processId) {
        super("Process " + processId + " not found");
    }
}
