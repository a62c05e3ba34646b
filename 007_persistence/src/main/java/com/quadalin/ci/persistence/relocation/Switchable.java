package com.quadalin.ci.persistence.relocation;

/**
 * Interface used internally to turn object on and off. 
 */
interface Switchable {

    /**
     * Turn on/off object depending on the <code>enable</code> flag.
     *
     * @param enable if true object is enable.
     */
    public void setEnabled(boolean enable);
}
