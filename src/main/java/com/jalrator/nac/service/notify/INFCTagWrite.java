/*
 * Declares an interface with no methods, so implementing it requires no code.
 */
package com.jalrator.nac.service.notify;

public interface INFCTagWrite {
    }
