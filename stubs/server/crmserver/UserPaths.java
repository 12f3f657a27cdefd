/* Part of the CRM server stand-in: the paths for users (issue 8). */
package crmserver;

class UserPaths {

    static void register(CrmServer s) {
    }
}
