/*
 * An empty subclass of TypeHolder fixed to Object, with no members.
 */
package app.speedtest;

final public class EmptyResult extends n3.TypeHolder<Object> {

}
