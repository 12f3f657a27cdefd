/* Part of the CRM server stand-in: the paths for customers, leads, customer details, stages, forms, stock, uploads (issue 3). */
package crmserver;

class CustomerPaths {

    static void register(CrmServer s) {
    }
}
