// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.model;

/**
 * Marks a stored parameter that the scheme does not define.
 */
public class UnknownParameterType {
}
