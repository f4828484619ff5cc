// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.fault;

public class SchemeAlreadyExistsException extends RuntimeException {
    public SchemeAlreadyExistsException(String schemeCode, SchemeLocation location, String definingParameters) {
        super("Scheme " + schemeCode + " with parameters " + definingParameters + " already exists in " + location);
    }
}
