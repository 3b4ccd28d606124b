/*
 * Empty superclass that LifeAction extends; it adds no state or behavior.
 */
package com.brilalix.life.actions;

public class BaseAction {
}
