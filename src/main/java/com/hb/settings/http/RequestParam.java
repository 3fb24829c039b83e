package com.hb.settings.http;

/**
 * Represents name-value pairs of request parameters (query/headers).
 */
public final class RequestParam {

    /** parameter name */
    public String name;

    /** value string */
    public String value;

    /** pointer to the next param */
    RequestParam next;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Appends the given param to the end of this list.
     * @param newItem param to append
     */
    public final void append(RequestParam newItem) {
        // Walks from this node to the last one. Each append therefore costs the current list
        // length, and earlier items keep their order.
        RequestParam current = this;
        while (current.next != null) {
            current = current.next;
        }
        current.next = newItem;
    }

}
