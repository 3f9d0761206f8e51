/*
 * A name plus its Propertiy options; the list starts null.
 */
package com.obrotia.redlips.data.bean.goods;

import java.io.Serializable;
import java.util.List;

public class Specification implements Serializable{

    public String name;
    public List<Propertiy> properties;

}
