package jp.co.alridor.smartGBOOK.launcher.freetrial;

/**
 * Builds a request body of type O from an input of type I.
 */
public interface IXmlGenerator<I, O> {
	public O generate(I arg);
}
