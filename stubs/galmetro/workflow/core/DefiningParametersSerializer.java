// Stand-in for the workflow engine's core, which the host provides; only what MongoDbProvider calls.
package galmetro.workflow.core;

import java.util.Map;
import java.util.TreeMap;

import galmetro.workflow.core.util.JsonConvert;

public final class DefiningParametersSerializer {
    private DefiningParametersSerializer() {
    }

    /**
     * Keys are written in sorted order, so equal maps give equal text.
     */
    public static String serialize(Map<String, Object> parameters) {
        return JsonConvert.serializeObject(new TreeMap<>(parameters));
    }
}
