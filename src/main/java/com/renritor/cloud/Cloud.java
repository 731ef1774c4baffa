/*
 * Contract for a cloud account that can check its credentials and open, refresh, end and report a
 * token session.
 */
package com.renritor.cloud;

import java.io.IOException;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface Cloud {
    String testConnection(DBRProgressMonitor monitor) throws IOException;

    String refreshSession(DBRProgressMonitor monitor) throws IOException;

    void closeSession(DBRProgressMonitor monitor);

    String getActiveSession();
}
