// Stand-in for the maker's sign-in SDK (not served anywhere): the channels a session connects to.
package net.zalvovan;

public enum Channel {
	GooglePlus
}
