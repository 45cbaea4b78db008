// Stand-in for the host payment platform: a transaction that, marked for rollback, puts back the rows as they were when it opened.
package kd.bos.db.tx;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class TXHandle {
    private final Map<DynamicObjectType, List<Map<String, Object>>> opened = DynamicObjectType.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (rollback) {
            DynamicObjectType.restore(opened);
        }
    }
}
