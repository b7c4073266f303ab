package com.britedex.homemodule.bean;

/**
 * One say of say/list: the same fields as a say of the planet page (star/show). say_type and
 * say_like are integer strings.
 */
public class SpeakingBean extends NetRedDetailInfoBean.DynamicBean.SayBean.ListsBean {
}
