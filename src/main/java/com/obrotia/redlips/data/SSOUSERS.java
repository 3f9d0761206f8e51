/*
 * Serializable pair of an id and a source string, held in the list User.sso_users.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

public class SSOUSERS implements Serializable {
    public String id;
    public String source;
}
