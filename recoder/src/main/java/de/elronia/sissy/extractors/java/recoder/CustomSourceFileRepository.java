/*
 * Loads compilation units through Recoder's DefaultSourceFileRepository, configured by the given
 * cross-reference service configuration.
 */
package de.elronia.sissy.extractors.java.recoder;

import recoder.CrossReferenceServiceConfiguration;
import recoder.ParserException;
import recoder.io.DefaultSourceFileRepository;
import recoder.java.CompilationUnit;

public class CustomSourceFileRepository extends DefaultSourceFileRepository {

	public CustomSourceFileRepository(
			CrossReferenceServiceConfiguration crossReferenceServiceConfiguration) {
		super(crossReferenceServiceConfiguration);
	}
	@Override
	public CompilationUnit getCompilationUnitFromFile(String filename) throws ParserException{
		// Errors thrown while parsing reach the caller unchanged, as they would from the parent.
		try {
			return super.getCompilationUnitFromFile(filename);
		} catch (Error err) {
			throw err;
		}
	}

}
