/* Part of the CRM server stand-in: the paths for products, cart, quotations, invoices (issue 5). */
package crmserver;

class ProductPaths {

    static void register(CrmServer s) {
    }
}
