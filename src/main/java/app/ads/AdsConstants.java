package app.ads;

final public class AdsConstants {
}
