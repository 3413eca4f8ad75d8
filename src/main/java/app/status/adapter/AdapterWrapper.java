/*
 * Holds one value of any type in a public field, which can be read directly or through getValue.
 */
package app.status.adapter;

public class AdapterWrapper<T> {
    public T value;
    public AdapterWrapper(T value){
        this.value = value;
    }
    public T getValue(){
        return value;
    }
}
