/* Part of the CRM server stand-in: the paths for DSR and the sales report (issue 7). */
package crmserver;

class ReportPaths {

    static void register(CrmServer s) {
    }
}
