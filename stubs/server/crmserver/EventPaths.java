/* Part of the CRM server stand-in: the paths for the events list (issue 6). */
package crmserver;

class EventPaths {

    static void register(CrmServer s) {
    }
}
