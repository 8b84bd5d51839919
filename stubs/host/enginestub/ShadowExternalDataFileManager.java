/*
 * Engine stand-in (see EngineRecord): the native callbacks of ExternalDataFileManager.
 */
package enginestub;

import com.belmeren.warcity.ExternalDataFileManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each callback only records its call and argument; nothing goes further.
 */
@Implements(ExternalDataFileManager.class)
public class ShadowExternalDataFileManager {
	@Implementation
	protected static void loadOBBDataFile(String filename) {
		EngineRecord.record("loadOBBDataFile", filename);
	}

	@Implementation
	protected static void downloadExpansionStart() {
		EngineRecord.record("downloadExpansionStart");
	}

	@Implementation
	protected static void downloadExpansionFinish() {
		EngineRecord.record("downloadExpansionFinish");
	}
}
