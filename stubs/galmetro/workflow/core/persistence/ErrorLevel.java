// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.persistence;

public enum ErrorLevel {
    Error
}
