package interfaces;

/**
 * Result of an api request: onLoaded with the data, or onFaild with an Integer error code.
 */
public interface onDataInterface {
    void onLoaded(Object data);

    void onFaild(Object error);
}
