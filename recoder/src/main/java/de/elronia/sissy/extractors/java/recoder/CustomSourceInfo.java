package de.elronia.sissy.extractors.java.recoder;

import de.elronia.sissy.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import recoder.ServiceConfiguration;
import recoder.abstraction.ClassType;
import recoder.abstraction.Method;
import recoder.abstraction.ProgramModelElement;
import recoder.abstraction.Type;
import recoder.convenience.Naming;
import recoder.java.Expression;
import recoder.java.Import;
import recoder.java.ProgramElement;
import recoder.java.Reference;
import recoder.java.declaration.VariableSpecification;
import recoder.java.reference.MethodReference;
import recoder.java.reference.TypeReference;
import recoder.java.reference.UncollatedReferenceQualifier;
import recoder.kit.MiscKit;
import recoder.kit.UnitKit;
import recoder.service.DefaultCrossReferenceSourceInfo;

/**
 * Lookups return null instead of throwing, so every caller must treat null as unknown or failed.
 */
public class CustomSourceInfo extends DefaultCrossReferenceSourceInfo {
	public CustomSourceInfo(ServiceConfiguration config) {
		super(config);
	}
	@Override
	public Reference resolveURQ(UncollatedReferenceQualifier urq){
		try {
			return super.resolveURQ(urq);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Every getType overload applies the same rule: null when Recoder throws.
	 */
	@Override
	public Type getType(Expression expr){
		try {
			return super.getType(expr);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public Type getType(ProgramElement pe){
		try {
			return super.getType(pe);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public Type getType(ProgramModelElement pme){
		try {
			return super.getType(pme);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public Type getType(String name, ProgramElement context){
		try {
			return super.getType(name, context);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public Type getType(TypeReference tr){
		try {
			return super.getType(tr);
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public Type getType(VariableSpecification vs){
		try {
			return super.getType(vs);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Recoder's own getMethodsFromStaticOnDemandImports is private and fails with an NPE on a static on demand import
	 * of a class it does not know; then the methods of a reference without prefix are looked up again through
	 * {@link #getMethodsFromStaticOnDemandImports(MethodReference, List)}. A method of a type Recoder does not know
	 * (it reads no JDK classes on Java 17) fails with an NPE as well and is not found.
	 */
	@Override
	public List<Method> getMethods(MethodReference mr){
		try {
			return super.getMethods(mr);
		} catch (NullPointerException npe) {
			return mr.getReferencePrefix() != null ? new ArrayList<Method>()
					: getMethodsFromStaticOnDemandImports(mr, UnitKit.getCompilationUnit(mr).getImports());
		}
	}

	/**
	 * Potential Problems with Java 5
	 * Static on Demand Imports in Method References may generate an NPE within Recoder; such an NPE is caught and an empty list returned.
	 */
	public List<Method> getMethodsFromStaticOnDemandImports(MethodReference mr, List<Import> imports){
		// Only static on-demand imports whose class Recoder knows are passed on; all other imports
		// are dropped.
		imports = filterImportsToAvoidRecoderNPE(imports);
		//avoid NPE in Recoder
		try{
			// as Recoder's own, on the filtered imports
			List<Method> methods = new ArrayList<Method>();
			for (Import imp : imports)
				for (Method m : getNameInfo().getClassType(Naming.toPathName(imp.getTypeReference())).getMethods())
					if (m.isStatic() && m.getName().equals(mr.getName()))
						methods.add(m);
			return doThreePhaseFilter(methods, makeSignature(mr.getArguments()), mr.getName(), MiscKit.getParentTypeDeclaration(mr), mr.getTypeArguments());
		}catch (NullPointerException npe){
			Debug.warning("Caught NPE from Recoder, Problem with Static on Demand Imports of Methods in Java 5");
			// An empty result looks the same as finding no methods; the warning is the only trace.
			return new ArrayList<Method>();
		}
		
	}
	
	/**
	 * See {@link #getMethodsFromStaticOnDemandImports(MethodReference, List)}, keeps only static on demand imports whose class is known to Recoder
	 * @param imports as seen from Recoder
	 * @return new List of the static on demand imports with a known class
	 */
	private List<Import> filterImportsToAvoidRecoderNPE(List<Import> imports){
		List<Import> filteredImports = new ArrayList<Import>();
		
		// The imports list must not be null; an empty list yields an empty result.
		for (Import imp : imports){
			// Single-type and non-static imports are left out without a warning.
			if(imp.isStaticImport()
					&& imp.isMultiImport()){
				//get ClassType for the to be imported class
				ClassType classType = this.getServiceConfiguration().getNameInfo().getClassType(Naming.toPathName(imp.getTypeReference()));
				//check if the class for which the Static on Demand imports, method names is known to recoder
				if (classType != null){
					filteredImports.add(imp);
				} else{
					Debug.warning("Prevented NPE in Recoder, Problem with Static on Demand Imports of Methods in Java 5, import: " + imp.toString());
				}
			}
		}
		
		return filteredImports;
	}
	
}
