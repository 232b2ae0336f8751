/*
 * Declares one callback that passes its implementer a single boolean status flag.
 */
package com.jalrator.nac.service.notify;

public interface INFCRangeCheck {
        public void RangeCheckStatusNotify(boolean flag);
    }
