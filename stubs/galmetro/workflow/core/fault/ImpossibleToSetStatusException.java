// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

public class ImpossibleToSetStatusException extends RuntimeException {
    public ImpossibleToSetStatusException() {
        super("The process is already running");
    }
}
