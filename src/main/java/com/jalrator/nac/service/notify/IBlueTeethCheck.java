/*
 * Declares one callback through which an implementer receives a single boolean result.
 */
package com.jalrator.nac.service.notify;

public interface IBlueTeethCheck {
        public void BTC_Check(boolean flag);
    }
