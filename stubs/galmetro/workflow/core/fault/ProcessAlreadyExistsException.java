// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

import java.util.UUID;

public class ProcessAlreadyExistsException extends RuntimeException {
    public ProcessAlreadyExistsException(UUID processId) {
        super("Process " + processId + " already exists");
    }
}
