// Stand-in for the maker's sign-in SDK (not served anywhere): the outcome of a session call.
package net.zalvovan;

public class Result {
}
