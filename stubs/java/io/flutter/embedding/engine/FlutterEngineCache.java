// Stand-in for the Flutter embedding (not served): engines kept under a name for later screens.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    private final Map<String, FlutterEngine> mEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine == null) {
            mEngines.remove(engineId);
        } else {
            mEngines.put(engineId, engine);
        }
    }

    public FlutterEngine get(String engineId) {
        return mEngines.get(engineId);
    }
}
