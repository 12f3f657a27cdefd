/* Part of the CRM server stand-in: the paths for notes, events, visits, payments, expenses, gallery (issue 4). */
package crmserver;

class ActivityPaths {

    static void register(CrmServer s) {
    }
}
