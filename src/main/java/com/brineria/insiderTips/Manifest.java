/*
 * Defines the package's C2D_MESSAGE permission name as a constant that code can reference.
 */
package com.brineria.insiderTips;

final public class Manifest{
    public static final class permission{
        
        public static final String C2D_MESSAGE="com.brineria.insiderTips.permission.C2D_MESSAGE";
    }
}
