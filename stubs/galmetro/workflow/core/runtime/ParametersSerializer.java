// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core.runtime;

import galmetro.workflow.core.util.JsonConvert;

public final class ParametersSerializer {
    private ParametersSerializer() {
    }

    /**
     * Null stays null, so that a persisted parameter set to null is removed.
     */
    public static String serialize(Object value) {
        return value == null ? null : JsonConvert.serializeObject(value);
    }

    public static Object deserialize(String value, Class<?> type) {
        return JsonConvert.deserializeObject(value, type);
    }
}
