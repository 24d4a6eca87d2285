// Stand-in for the host IDE's TemplateBeanAdapter: a bean whose properties a template reads.
package com.bea.wlw.template;

public abstract class TemplateBeanAdapter
{
    /** The id under which the template that renders this bean is registered. */
    public abstract String templateId();
}
