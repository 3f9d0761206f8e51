package com.obrotia.redlips.data;

import java.io.Serializable;
import java.util.List;

/**
 * details and list share the same element type, and either one may be null.
 */
public class MessageRecommendBeanNew implements Serializable {
	public String last_id;
	public String s_last_id;
	public String v_last_id;

	public int t;
	public List<MessageDetailBean> details;
	public List<MessageDetailBean> list;

}
