/*
 * Serializable holder for a list of IndexsBean entries under indexs.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

public class MessageBeanNew implements Serializable {

    public List<IndexsBean> indexs;

}
